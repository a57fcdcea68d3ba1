/*
 * Axis-aligned rectangle stored as left, top, width and height, with right and bottom derived as
 * left+width and top+height.
 */
package kr.pridero.core;

public class FloatRect
{
    protected float left, top, width, height;

    public FloatRect()
    {

    }

    public FloatRect(Point2F position, Point2F size)
    {
        set(position.x, position.y, size.x, size.y);
    }

    /**
     * Arguments are stored as given, so a negative width or height is kept.
     */
    public void set(float _x, float _y, float _width, float _height)
    {
        left = _x;
        top = _y;
        width = _width;
        height = _height;
    }

    public void union(FloatRect other)
    {
        // Right and bottom are taken before left and top change, because getRight and getBottom
        // read the current left and top; e.g. (0,0,10,10) joined with (5,5,10,10) gives right 15,
        // bottom 15, result (0,0,15,15).
        float temp_right = Math.max(other.getRight(), getRight());
        float temp_bottom = Math.max(other.getBottom(), getBottom());

        left = Math.min(other.getLeft(), left);
        top = Math.min(other.getTop(), top);
        width = Math.abs(temp_right - left);
        height = Math.abs(temp_bottom - top);
    }

    public boolean contains(Point2F p)
    {
        // Edges are inclusive, so a point exactly on the right or bottom edge counts as inside.
        return getLeft() <= p.x && getRight() >= p.x && getTop() <= p.y && getBottom() >= p.y;
    }

    public float getLeft()
    {
        return left;
    }

    public float getTop()
    {
        return top;
    }

    public float getRight()
    {
        return left + width;
    }

    public float getBottom()
    {
        return top + height;
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }
}
