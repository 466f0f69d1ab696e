/*
 * Starts the game as a MIDlet. The first startApp builds one Screen and makes it current; later
 * startApp calls and pauseApp forward showNotify and hideNotify to that same shared instance.
 */
package com.landerex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Screen;

public class STA extends MIDlet {

    private static Screen game = null;

    protected void startApp() {
        // The field is static, so a later start reuses the existing Screen instead of building
        // another one.
        if (game == null) {
            game = new Screen(this);
            Display display = Display.getDisplay(this);
            display.setCurrent(game);
        } else {
            game.showNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
        game.hideNotify();
    }

    public final void quit() {
        destroyApp(true);
    }
}
