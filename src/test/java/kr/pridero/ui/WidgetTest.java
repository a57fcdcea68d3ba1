/*
 * Checks UI widgets on a fixed 360 by 640 dp xxhdpi screen with native graphics, so views can
 * really be measured, laid out and drawn into bitmaps. Widgets observe the Kernel and post work to
 * the main looper. The tests therefore call idle() after actions whose effects are posted, then
 * count Kernel observers or record the EventMessages sent. compoundImageReleasedOnce runs one
 * image-ownership check against any widget that takes four compound image names.
 */
package kr.pridero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import kr.pridero.core.ImageAsset;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.ResourceManager;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.common.UiEvent;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task posted to the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollContainerFindsPastANullChildAndStopsObservingOnDestroy() {
        ScrollContainer scroll = new ScrollContainer(context, "scroll");
        scroll.registerObserver();
        WidgetGroup group = new WidgetGroup(context, "group");
        group.registerObserver();
        // The null child comes first, so findChild has to step past it to reach the group.
        scroll.addChild(null);
        scroll.addChild(group);
        assertSame(group, scroll.findChild("group", true));

        int observers = Kernel.getInstance().countObservers();
        scroll.destroy();
        idle();
        // Destroying the container removes both its own observer and its child's, once the looper
        // has run.
        assertEquals(observers - 2, Kernel.getInstance().countObservers());
    }

    @Test
    public void messageBoxTitleTakesGravityAndStyle() {
        MessageBox box = new MessageBox(context, "box");
        box.registerObserver();
        box.setTitleGravity(Gravity.LEFT | Gravity.TOP);
        box.setTitleStyle(Typeface.BOLD);

        // titleId names the title child, whose view is the TextView that takes the gravity and
        // style.
        TextView title = (TextView) box.findChildInternal(box.titleId).getView();
        assertEquals(Gravity.LEFT | Gravity.TOP, title.getGravity());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        box.destroy();
    }

    /** An image the widget alone holds, emptied from its slot, is drawn no more and released once. */
    private void compoundImageReleasedOnce(BaseView widget, Consumer<String[]> setImages) {
        String name = "coin.png";
        ResourceManager manager = Kernel.getResourceManager();
        manager.load(ImageAsset.class, context, name, false);
        ImageAsset image = (ImageAsset) manager.get(name);
        // The widget takes its own hold on coin.png, so the test's release below leaves the widget
        // as the only holder.
        setImages.accept(new String[]{name, "", "", ""});
        idle();
        manager.release(image);

        // Emptying the slot makes the widget let go of the image. The draw that follows must not
        // reach the released drawable, and the left compound drawable must be gone.
        setImages.accept(new String[]{"", "", "", ""});
        View view = widget.getView();
        // Measured and laid out at 200 by 100 so the draw covers the text and its compound
        // drawables.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        idle();
        assertNull(((TextView) view).getCompoundDrawables()[0]);

        // A fresh load takes a new hold. If destroy released coin.png a second time, it would drop
        // this hold and get would return null.
        manager.load(ImageAsset.class, context, name, false);
        widget.destroy();
        idle();
        assertNotNull(manager.get(name));
        // Gives back the test's own hold so nothing stays loaded.
        manager.release(manager.get(name));
    }

    @Test
    public void textButton2CompoundImagesAreDetachedBeforeReleaseAndReleasedOnce() {
        TextButton2 label = new TextButton2(context, "label");
        compoundImageReleasedOnce(label, label::setCompoundImages);
    }

    @Test
    public void textButtonCompoundImagesAreReleasedOnce() {
        TextButton button = new TextButton(context, "button");
        compoundImageReleasedOnce(button, button::setCompoundImages);
    }

    @Test
    public void dropdownShowsTheRowsThatFitBelowIt() {
        DropdownBox box = new DropdownBox();
        box.init(context, "dropdown");
        // The fields updateLayoutParams reads are filled in by hand.
        box.layoutParams = new FrameLayout.LayoutParams(0, 0);
        box.root = new FrameLayout(context);
        box.label = new TextButton(context, "dropdownLabel");
        box.scroll = new VerticalListView(context, "dropdownList");
        ArrayList<WidgetGroup> rows = new ArrayList<>();
        // Twenty rows of 100 are more than fit below the box, so the list height is limited by the
        // space left on screen.
        for (int i = 0; i < 20; i++) {
            rows.add(new WidgetGroup(context, "row" + i));
            rows.get(i).setSize(new Point2F(400f, 100f));
        }
        box.adapter = new ItemAdapter(rows);
        box.items = new ArrayList<>();
        box.setPosition(new Point2F(100f, 500f));
        box.setSize(new Point2F(400f, 100f));
        box.expanded = true;
        box.updateLayoutParams();

        // The list starts at 600 on a 1920 high screen: 13 rows of 100 with 12 gaps of 2.
        assertEquals(1324f, box.scroll.getSize().y, 0f);
    }

    @Test
    public void zoomHeldBeforeItsFirstFrameStaysAtItsStart() {
        // Scales from 0 to 1 on both axes about the pivot point 0,0, given in absolute pixels.
        ZoomAnimation zoom = new ZoomAnimation(0f, 1f, 0f, 1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        zoom.setDuration(300);
        zoom.initialize(100, 100, 100, 100);
        zoom.start();

        Transformation t = new Transformation();
        // With a 300 ms duration these calls span a full second, yet the animation must still
        // report more to come and not have ended.
        zoom.getTransformation(1000, t);
        zoom.getTransformation(1016, t);
        assertTrue(zoom.getTransformation(2000, t));
        assertFalse(zoom.hasEnded());
    }

    @Test
    public void aCancelledPressLetsTheNextPressThrough() {
        TextButton button = new TextButton(context, "pressed");
        List<Integer> downs = new ArrayList<>();
        Observer recorder = (o, arg) -> {
            if (UiEvent.EUI_BTN_DOWN.getValue() == ((EventMessage) arg).id) downs.add(((EventMessage) arg).arg1);
        };
        Kernel.getInstance().addObserver(recorder);

        View view = button.getView();
        // Down, cancel, down: the cancel must clear the pressed state, so the second down also
        // sends EUI_BTN_DOWN, giving two.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN}) {
            // Calls the widget's touch listener directly with events at 10,10.
            button.layoutListener.onTouch(view, MotionEvent.obtain(0, 0, action, 10f, 10f, 0));
        }
        idle();
        Kernel.getInstance().deleteObserver(recorder);
        assertEquals(2, downs.size());
    }

    @Test
    public void textSizeInDpIgnoresTheFontScale() {
        // A font scale of 2 would double a size given in sp, so reading 36 shows the scale is not
        // applied.
        RuntimeEnvironment.setFontScale(2.0f);
        TextButton button = new TextButton(context, "sized");
        button.setTextSizeDp(36.0f);

        // 36 design units on a 1080 px wide screen are 36 px.
        assertEquals(36f, ((TextView) button.getView()).getTextSize(), 0.5f);
    }
}
