/*
 * Holds the counters of one quiz session (score, gold, combo, lives, hints, play count) plus the
 * chosen game mode and chapter, with setters that clamp values so they never go negative. reset()
 * starts a new round with two lives and the configured hint count. It leaves gold, game mode and
 * chapter untouched, so those carry over between rounds.
 */
package kr.lorriren.quizbtsglobal;

import kr.lorriren.common.GameModes;

public class GameState {
    protected int score = 0;
    protected int gold = 0;
    protected int combo = 0;
    protected int maxCombo = 0;
    protected int playCount = 0;
    protected int hintsUsed = 0;
    protected int life = 0;
    protected int hintsLeft = 0;

    protected boolean paused = false;
    protected boolean adWatched = false;

    protected GameModes.GameMode gameMode = GameModes.GameMode.EGT_CHAPTER;
    protected int chapter = 0;

    // ---- state management ----
    public void reset()
    {
        score = 0;
        combo = 0;
        maxCombo = 0;
        playCount = 0;
        hintsUsed = 0;
        // Two is also the ceiling that addLife clamps to.
        life = 2;
        hintsLeft = GameConfig.getConfigValue(GameConfig.ConfigKey.num_hint);
        adWatched = false;
        paused = false;
    }

    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isPaused() { return paused; }

    // ---- score ----
    public void addScore(int delta) { score = Math.max(0, score + delta); }
    /**
     * addScore keeps the score at zero or above: score 3 with delta -5 gives 0, not -2.
     */
    public int getScore() { return score; }

    // ---- gold ----
    public void addGold(int delta) { gold = Math.max(0, gold + delta); }
    public void setGold(int value) { gold = Math.max(0, value); }
    public int getGold() { return gold; }

    // ---- life ----
    public void addLife(int delta) { life = Math.min(2, Math.max(0, life + delta)); }
    /**
     * addLife keeps life within 0..2: life 2 plus 1 stays 2, and life 0 minus 1 stays 0.
     */
    public int getLife() { return life; }

    // ---- play count ----
    public void incrementPlayCount() { ++playCount; }
    public int getPlayCount() { return playCount; }

    // ---- hints ----
    public void incrementHintsUsed() { ++hintsUsed; }
    public int getHintsUsed() { return hintsUsed; }

    // ---- combo ----
    public void incrementCombo() { ++combo; maxCombo = Math.max(maxCombo, combo); }
    /**
     * Clears only the running combo; maxCombo keeps the best streak reached since reset().
     */
    public void resetCombo() { combo = 0; }
    public int getCombo() { return combo; }
    public int getMaxCombo() { return maxCombo; }

    /**
     * The bonus equals the current combo capped at 10: combo 4 gives 4, and combo 14 gives 10.
     */
    public int getComboBonus() {
        return Math.min(Math.max(0, getCombo()) * 1, 10);
    }

    // ---- ad reward ----
    public boolean isAdWatched() { return adWatched; }
    public void setAdWatched(boolean watched) { adWatched = watched; }

    // ---- hints left ----
    public int getHintsLeft() { return hintsLeft; }
    /**
     * Decrements hintsLeft down to a floor of 0. It does not touch hintsUsed, which callers raise
     * separately with incrementHintsUsed.
     */
    public void useHint()
    {
        hintsLeft = Math.max(hintsLeft - 1, 0);
    }

    // ---- game mode ----
    public void setGameMode(GameModes.GameMode mode) { gameMode = mode; }
    public GameModes.GameMode getGameMode() { return gameMode; }

    // ---- chapter ----
    public void setChapter(int chapter) { this.chapter = chapter; }
    public int getChapter() { return chapter; }
}
