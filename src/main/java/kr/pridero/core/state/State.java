package kr.pridero.core.state;

import java.util.Observer;

/**
 * 상태를 나타내는 추상 클래스로, 새로운 상태가 필요하면, onEnter, onExit 메소드를 구현하야 된다.
 */
public abstract class State implements Observer {
    /**
     * StateManager uses this name as the key, so it must be unique.
     */
    protected String name;

    public State(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Called after this state becomes current. onExit runs on the previous state first.
     */
    public abstract void onEnter();
    public abstract void onExit();
}
