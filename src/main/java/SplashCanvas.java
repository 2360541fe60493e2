import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Simple SplashCanvas.
 */
final class SplashCanvas extends Canvas {
    
    /** The parnet midlet. */
    ListMenuBuilder midlet;
    
    /** The quiz. */
    QuizMenu quiz;
    
    /** Flag to display the splash screen */
    boolean splashPage=true;
    
    /** The splash image. */
    Image splashImg;
    
    /**
     * Creates a new instance of SplashCanvas.
     * 
     * @param midlet The parent midlet
     */
    public SplashCanvas(ListMenuBuilder midlet) {
        setFullScreenMode(true);
        splashPage = true;
        // Detect the platform
        PlatformDetector.detectPlatform();
        this.splashImg=loadImage("/splash.png");
        // midlet must be set before createQuiz, because the QuizMenu constructor reads
        // canvas.midlet.display.
        this.midlet=midlet;
        createQuiz();
    }
    
    /**
     * Creates a new QuizMenu instance.
     * 
     */
    private void createQuiz() {
        quiz = new QuizMenu(this,"/TextFile/menutext.txt");
    }
    
    /**
     * Paints the screen.
     * 
     * @param g The ggraphics object
     */
    public final void paint(Graphics g) {
        if (this.splashPage){
            g.setColor(255,255,255);
            g.fillRect(0,0,this.getWidth(),this.getHeight());
            // The image is reloaded here in case loading failed in the constructor.
            if(this.splashImg==null)
                this.splashImg=loadImage("/splash.png");
            g.drawImage(this.splashImg,this.getWidth()/2,this.getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
        }
    }
    
    /**
     * Handles key press.
     * 
     * @param keyCode Key code
     */
    public final void keyPressed(int keyCode) {
        // Only the two detected key codes leave the splash. openPage with "M" builds the root list
        // into quiz.menuList, and the image is then released.
        if (this.splashPage && (keyCode==PlatformDetector.primaryCode||keyCode==PlatformDetector.secondaryCode)) {
            this.splashPage=false;
            quiz.openPage(quiz.path,"M");
            this.midlet.display.setCurrent(quiz.menuList);
            splashImg=null;
        }
        repaint();
    }
    /**
     * Loads an image.
     * 
     * @param image The resouse file to create an image from
     * @return The Image instance
     */
    private static Image loadImage(String image) {
        Image myImage = null;
        try {
            myImage = Image.createImage(image);
        } catch (Exception e) {
            System.out.println("Image Can not be created Error = "+e);
        }
        return myImage;
    }
}
