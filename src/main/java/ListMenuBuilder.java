/*
 * Starts the application by showing the splash canvas, which loads the menu data and opens the
 * first menu on a key press; pausing and destroying do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet Entry point.
 */
public class ListMenuBuilder extends MIDlet{
    
    Display display = Display.getDisplay(this);
    /**
     * Must stay below display: building the canvas creates the quiz menu, which reads this field.
     */
    SplashCanvas spalsh= new SplashCanvas(this);
    
    
    /**
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    public final void startApp() {
        display.setCurrent(spalsh);
    }
    
    /**
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public final void pauseApp() {
    }
    
    /**
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public final void destroyApp(boolean arg0) {
    }
}
