import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * The implementation of the PhraseFinder application. The Menu is created in
 * this class.
 */
public final class QuizMenu implements CommandListener {
    
    /** The parent Canvas */
    SplashCanvas canvas;
    
    /** The sound player */
    SoundPlayer player;
    
    /** The entries */
    private String[] entries;
    
    /** The page texts. */
    private String[] pageTexts;
    
    /** The image paths */
    private String[] imagePaths;
    
    /** The menu labels. */
    private String[] menuLabels;
    
    /** The menu types. */
    private String[] menuTypes;
    
    /** The indices of the entries that match the current path */
    private int[] indexMap;
    
    /** The image collection. */
    private Image[] images;
    
    /** The current path. */
    String path="11";
    
    /** The current suffix. */
    String suffix="";
    
    /** The current category label. */
    String category = "mPhraseFinder";
    
    /** The menu list. */
    public List menuList;
    
    /** The select command. */
    private Command select;
    
    /** The back command. */
    private Command back;
    
    /** The page form. */
    private Form pageForm;
    
    /** The Quiz form. */
    private Form quizForm;
    
    /** The history indices. */
    String historyIndices="";
    
    /** The history keys. */
    String historyKeys="";
    
    /** The response text. */
    private String responseText;
    
    /** The sound path. */
    private String soundPath = "";
    
    /** The questions heading. */
    public String[] headings;
    
    /** Quiz action. */
    int quizAction = 1;
    
    /** The quiz level */
    int level = 1;
    
    /** The options. */
    public String[] options;
    
    /** The option alphabets. */
    public String[] optionLetters;
    
    /** The correct answers. */
    public String[] correctAnswers;
    
    /** The selection indices for the menu */
    public String[] selectionIndices;
    
    /** The current depth */
    public int depth;
    
    /** The option commands */
    private Command[] optionCommands;
    
    /** The quizBack */
    private Command quizBack;
    
    /** The quizNext */
    private Command quizNext;
    
    /** The quizPrevious */
    private Command quizPrevious;
    
    /** The exit command */
    private Command exit;
    
    /** The answer command */
    private Command answer;
    
    /** The play command */
    private Command play;
    
    /** The quiz Id */
    String quizId = "1";
    
    /** The current quiz type */
    String quizType = "";
    
    /** The index for current page loaded */
    int pageIndex = 0;
    
    /** The font small */
    private Font fontSmall = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    
    /** The font bold */
    private Font fontBold = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    
    /** The font underline */
    private Font fontUnderline = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_UNDERLINED,Font.SIZE_SMALL);
    
    /** The font italic. */
    private Font fontItalic = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL);
    
    
    
    /**
     * Creates a new instance of QuizMenu.
     * 
     * @param ob The parent SplashCanvas instance
     * @param dataPath The datapath
     */
    public QuizMenu(SplashCanvas ob, String dataPath) {
        
        this.canvas=ob;
        this.player = new SoundPlayer(canvas.midlet.display);
        //Initialize the form commands
        this.select = new Command("Select",Command.SCREEN,1);
        this.back = new Command("Back",Command.BACK,2);
        
        headings = new String[1];
        // optionLetters keeps six slots, so a question can have at most six options; more makes
        // showQuizForm fail before the form is shown.
        options= new String[6];
        optionLetters= new String[6];
        correctAnswers = new String[1];
        // One selection code is stored per menu depth, so menus can nest at most ten levels deep.
        selectionIndices = new String [10];
        
        this.exit = new Command("Exit",Command.EXIT,2);
        this.quizNext = new Command("Next",Command.OK,1);
        // Passing "11" as the cursor path makes readLines treat the first line as a header holding
        // the entry count.
        entries = readLines(dataPath,path);
    }
    
    
    /**
     * Handles the commands of the menu list, the page form and the quiz form.
     * 
     * @param command The command that was invoked
     * @param form The displayable on which the command was invoked
     */
    public final void commandAction(Command command, Displayable form) {
        
        if (form == menuList) {
            if (command==select) {
                // The selected label becomes the title of the next list. historyKeys stores the
                // index itself as a char, so goBack can restore the highlight.
                category = menuLabels[menuList.getSelectedIndex()];
                historyIndices+=""+menuList.getSelectedIndex();
                historyKeys+=(char)menuList.getSelectedIndex();
                // The code is 1-based. For example, choosing the third item from path "11" gives
                // code "3", path "113" and depth 1.
                String code = ""+(menuList.getSelectedIndex()+1);
                selectionIndices[depth] = code;
                path+=selectionIndices[depth];
                depth++;
                // The menu type is read from the current list before openPage replaces menuTypes
                // for the new level.
                String type = this.menuTypes[menuList.getSelectedIndex()];
                openPage(path,type);
                // pageIndex stays 0 when no page form was shown (a submenu was built, or no page
                // file exists), so the list is displayed instead.
                if(this.pageIndex == 0)
                    canvas.midlet.display.setCurrent(menuList);
                // A quiz entry (type Q) starts its category with the request Next sends; before the
                // first quiz quizForm is still null, which the quiz form branch below then matches.
                if(type.equals("Q"))
                    commandAction(this.quizNext, this.quizForm);
            }
            if (command == back) {
                // Depth is decreased first because goBack strips the segment stored at
                // selectionIndices[depth].
                depth--;
                goBack();
            }
            if(command == this.exit) {
                canvas.midlet.notifyDestroyed();
            }
        }
        
        if(form == pageForm) {
            if(command == this.back) {
                depth--;
                this.goBack();
                // These resets let the next page count its parts from zero and show the Play hint
                // only if it has a sound of its own.
                this.pageIndex = 0;
                this.soundPath = "";
            }
            else if(command == this.play)
                player.playSound(this.soundPath);
        }
        
        if(form == quizForm) {
            if(command == this.quizBack ) {
                depth--;
                this.goBack();
                // Resetting the id and action makes the next quiz start again at level 1.
                this.quizId = "1";
                this.quizAction = 1;
                return;
            }
            else if(command ==this.quizNext) {
                // saction is 1 for Next and 0 for Previous; the level sent is the id of the
                // question on screen.
                this.quizAction = 1;
                this.level = Integer.parseInt(this.quizId);
                
                final DownloadStarter downloader = new DownloadStarter(this,canvas.midlet.display);
                
                class QuizRequest {
                    QuizRequest() {
                        String stype="Take a Quiz";
                        String scateg=category;
                        
                        if(quizType.equals("DEFAULT")) {
                            level =1;
                        }
                        // For example, level 3 in category "Food" gives "3&stype=Take a
                        // Quiz&scateg=Food&saction=1". Encoding turns spaces into %20 but keeps &
                        // and =, so the text after sqid= still splits into separate parameters.
                        String spostdata=level+"&stype="+stype+"&scateg="+scateg+"&saction="+quizAction;
                        String data=urlEncode(spostdata);
                        String url=canvas.midlet.getAppProperty("Quiz-URL")+"?sqid="+data;
                        downloader.startDownload(url);
                        
                    }
                }
                new QuizRequest();
                
                return;
            }
            else if (command == quizPrevious) {
                this.quizAction = 0;
                this.level = Integer.parseInt(this.quizId);
                
                final DownloadStarter downloader = new DownloadStarter(this,canvas.midlet.display);
                
                class QuizRequest {
                    QuizRequest() {
                        String stype ="Take a Quiz";
                        String scateg =category;
                        
                        if(quizType.equals("DEFAULT")) {
                            level =1;
                        }
                        String spostdata=level+"&stype="+stype+"&scateg="+scateg+"&saction="+quizAction;
                        String data=urlEncode(spostdata);
                        String url=canvas.midlet.getAppProperty("Quiz-URL")+"?sqid="+data;
                        downloader.startDownload(url);
                        
                        
                    }
                }
                new QuizRequest();
                
                return;
            }
            else if(command == this.answer) {
                // The blank-labelled answer command only returns.
                return;
            }
            if(optionCommands.length != 0) {
                for (int i= 0;i< optionCommands.length;i++) {
                    
                    // Only the pressed option is scored: its first letter, trimmed, is compared
                    // with the trimmed answer field.
                    if(command == optionCommands[i]) {
                        if(optionLetters[i].trim().equals(correctAnswers[0].trim())) {
                            Alert alertX = new Alert("Good job!","That's right!",null,null);
                            alertX.setTimeout(Alert.FOREVER);
                            // An Alert set without a next screen returns to the quiz form when
                            // dismissed.
                            canvas.midlet.display.setCurrent(alertX);
                        }
                        else {
                            Alert alertX = new Alert("Sorry.  ","This is incorrect. The answer is  "+this.correctAnswers[0]+".",null,null);
                            alertX.setTimeout(Alert.FOREVER);
                            canvas.midlet.display.setCurrent(alertX);
                            
                        }
                        
                    }
                    
                    // Every option command is removed whichever one was pressed, so each question
                    // is answered once. Adding a command that is already present has no effect, so
                    // repeating this in the loop is harmless.
                    quizForm.removeCommand(optionCommands[i]);
                    quizForm.removeCommand(this.answer);
                    quizForm.addCommand(this.quizNext);
                    if(level !=1)
                        quizForm.addCommand(this.quizPrevious);
                }
            }
        }
    }
    
    /**
     * Goes back to the previous page.
     * 
     */
    private void goBack() {
        // "11" is the root path, and Back at the root ends the MIDlet.
        if (!this.path.equals("11")){
            // The stored code is stripped by its own length because codes can have two digits. For
            // example, "11310" with code "10" becomes "113".
            this.path=this.path.substring(0,this.path.length()-this.selectionIndices[depth].length());
            if (this.path.equals("11")){
                this.category= "mPhraseFinder";
            }else{
                // The grandparent level is opened first so that menuLabels holds the parent's
                // siblings. Its 1-based code then gives the category title. For example, at "113"
                // the root is rebuilt and label index 3-1 is used.
                String path1=this.path.substring(0,this.path.length()-this.selectionIndices[this.depth-1].length());
                this.menuTypes[this.menuList.getSelectedIndex()]= "M";
                this.openPage(path1, this.menuTypes[menuList.getSelectedIndex()]);
                this.category=this.menuLabels[Integer.parseInt(selectionIndices[this.depth-1])-1];
            }
            
            // The parent is always a list, so it is reopened as one: menuTypes may now hold the
            // grandparent's types, whose first entry can be a content page.
            this.openPage(this.path, "M");
            
            // The last history char is the index chosen in the list being returned to; it is
            // removed so the history matches the new depth.
            char keyChar= this.historyKeys.charAt(historyKeys.length()-1);
            this.historyKeys= this.historyKeys.substring(0,historyKeys.length()-1);
            menuList.setSelectedIndex(keyChar,true);
            canvas.midlet.display.setCurrent(menuList);
        }else{
            canvas.midlet.notifyDestroyed();
        }
    }
    
    /**
     * Gets the indexes for menulist.
     * 
     * @param values The entries
     * @param match The path
     * @return Count
     * 
     */
    private int filterIndices( String[] values, String match) {
        int count=0;
        // indexMap has 55 slots, so at most 55 entries may share one path key.
        indexMap= new int[55];
        String temp=null;
        for (int a=0;a<values.length;a++) {
            temp="";
            if (values[a]!=null) {
                // The key is the text before the first ';'. Null slots get an empty key and match
                // no path.
                temp+=values[a].substring(0,values[a].indexOf(';'));
            }
            
            if (temp.equals(match)) {
                indexMap[count]=a;
                count++;
            }
        }
        return count;
    }
    
    /**
     * Opens a file.
     * 
     * @param path The path for the page
     * @param menuType The menu type
     */
    public final void openPage(String path,String menuType) {
        int count = filterIndices(entries,path);
        // A menu entry with no child entries falls through and is loaded as a content page.
        if(menuType.equals("M") && count>0) {
            imagePaths = new String[count];
            menuLabels = new String[count];
            menuTypes = new String[count];
            fillMenu();
            return;
        }
        
        // Page parts are read in sequence until loadPage returns 0. For example, path "113" reads
        // 113.txt, then 113_1.txt, 113_2.txt, and so on.
        int type=loadPage(path);
        pageForm = new Form("mPhraseFinder");
        ImageItem iconImage;
        iconImage = new ImageItem("", loadImage("topbar.png"),Item.LAYOUT_CENTER,null,ImageItem.LAYOUT_DEFAULT);
        pageForm.append(iconImage);
        while(type!=0) {
            // 1: text, 2: image, 3: sound, 4: special characters, 5: images with text
            if(type==1) {
                if(pageTexts[0].length()>0) {
                    pageForm.append(new StringItem(null,pageTexts[0],Item.HYPERLINK));
                    //If there is text in the text file then start from a new line
                    pageForm.append(" \n");
                }else {
                    // suffix is not changed anywhere in this class, so this sets this.path to the
                    // page path as given.
                    this.path= path.substring(0,path.length()-suffix.length());
                }
                this.pageIndex++;
                type=loadPage(path+pageSuffix(this.pageIndex));
                
                
            }else if(type==2) {
                if(pageTexts[0].length()>0) {
                    
                    pageForm.append(loadImage(pageTexts[0]));
                }else {
                    this.path= path.substring(0,path.length()-suffix.length());
                }
                this.pageIndex++;
                type=loadPage(path+pageSuffix(this.pageIndex));
            }
            else if(type == 3) {
                // Only the last sound part is kept, and each sound part adds a new Play command.
                this.soundPath = pageTexts[0];
                this.play = new Command("Play",Command.OK,1);
                this.pageForm.addCommand(play);
                this.pageIndex++;
                type=loadPage(path+pageSuffix(this.pageIndex));
            }
            else if(type == 4) {
                // Each piece is a numeric character code, and every piece needs a trailing <CH>.
                // For example, "72<CH>105<CH>" shows "Hi". At least two codes are required, and a
                // non-numeric piece throws here.
                String[] chartext = splitText(pageTexts[0],"<CH>");
                if(chartext.length>1) {
                    pageTexts[0]="";
                    StringBuffer varBuf = new StringBuffer("");
                    for (int j =0;j<chartext.length;j++) {
                        varBuf.append((char)Integer.parseInt(chartext[j]));
                    }
                    if(varBuf.toString().length()>0)
                        pageForm.append(varBuf.toString());
                    else
                        this.path= path.substring(0,path.length()-suffix.length());
                    
                }
                this.pageIndex++;
                type=loadPage(path+pageSuffix(this.pageIndex));
            }
            else if(type == 5) {
                // Pieces ending in .png are appended as images and the others as text; each piece
                // must end with <IM>.
                String[] texts = splitText(pageTexts[0], "<IM>");
                if(texts.length>1) {
                    pageTexts[0]="";
                    for(int j=0;j<texts.length;j++) {
                        pageTexts[0]=texts[j];
                        boolean imgCheck = pageTexts[0].endsWith(".png");
                        if(imgCheck)
                            pageForm.append(loadImage(pageTexts[0]));
                        else
                            pageForm.append(pageTexts[0]);
                    }
                }
                this.pageIndex++;
                type = loadPage(path+pageSuffix(this.pageIndex));
            }
        }
        if(this.soundPath.length()>0) {
            // The split gives "sound.png" and the instruction text; the .png piece is preceded by
            // the bootom.png image.
            String temp = "sound.png<IM>=>Press Options > Play or Play<IM>";
            String[] texts = splitText(temp,"<IM>");
            if(texts.length>1) {
                for(int j=0;j<texts.length;j++) {
                    // pageTexts[0] is reused as scratch space; the page text is no longer needed
                    // at this point.
                    pageTexts[0]=texts[j];
                    boolean imgCheck = pageTexts[0].endsWith(".png");
                    if(imgCheck) {
                        pageForm.append(loadImage("bootom.png"));
                        pageForm.append(loadImage(pageTexts[0]));
                    }
                    else
                        pageForm.append(pageTexts[0]);
                }
            }
            
        }
        // If the base page file is missing, pageIndex stays 0 and the caller keeps showing the
        // menu.
        if(this.pageIndex>=1 && pageForm.size()>0) {
            pageForm.addCommand(back);
            pageForm.setCommandListener(this);
            canvas.midlet.display.setCurrent(pageForm);
        }
        
    }
    
    /**
     * Loads a menu page.
     * 
     * @param path The path for the page
     * @return The type of page
     */
    private int loadPage(String path) {
        String fileName="/TextFile/"+path+".txt";
        // Page files must hold a single line, because readLines gives non-header files one slot.
        pageTexts=readLines(fileName,"");
        path=fileName;
        int type=0;
        if(pageTexts[0]!=null) {
            // The type sits between the first and second ';'. A missing or non-numeric type gives
            // 0, which ends the part sequence.
            int a = pageTexts[0].indexOf(';');
            int b= pageTexts[0].indexOf(';',a+1);
            String message=pageTexts[0].substring(a+1,b);
            type=parseIntOrZero(message);
            
            try {
                
                // The text starts two characters after the second ';', and the last four
                // characters are dropped. For example, for `113;1;"Hello";` followed by CR LF, the
                // type is 1 and the text is "Hello".
                String temp=pageTexts[0].substring(b+2,pageTexts[0].length()-4);
                
                
                // Each piece followed by <BR> becomes one line; text after the last <BR> is
                // dropped.
                String[] texts = splitText(temp,"<BR>");
                if(texts.length>1) {
                    pageTexts[0]="";
                    for(int j=0;j<texts.length;j++) {
                        pageTexts[0]+=texts[j]+"\n";
                    }
                }else
                    pageTexts[0]=pageTexts[0].substring(b+2,pageTexts[0].indexOf("\";"));
            }
            catch (Exception e) {
                pageTexts[0] ="";
                type = 0;
                
            }
        }
        return type;
    }
    
    /**
     * Converts to an integer, or returns 0.
     * 
     * @param text The text to parse
     * @return The intger value
     */
    private static int parseIntOrZero( String text) {
        int a = 0;
        try {
            // Empty, null or non-numeric text gives 0; the last two are only logged.
            if( ! text.equals("")) {
                a = Integer.parseInt(text);
            }
        }
        catch (Exception e) {
            System.out.println("Text for converting in integer is="+text+"\t\t...."+e);
        }
        return a;
    }
    
    /**
     * Fills the menu list.
     * 
     */
    private void fillMenu() {
        
        int x=0;
        for (int a=0;a<imagePaths.length;a++) {
            imagePaths[a]="/";
            menuLabels[a]="";
        }
        
        for(int a=0;a<imagePaths.length;a++) {
            
            // Each entry reads key;image;label;type; with a ';' required after the type. For
            // example, "113;i.png;Food;M;" gives "/i.png", "Food" and "M".
            x=entries[indexMap[a]].indexOf(';');
            imagePaths[a]+=entries[indexMap[a]].substring(x+1,entries[indexMap[a]].indexOf(';',x+1));
            x=entries[indexMap[a]].indexOf(';',x+1);
            menuLabels[a]+=entries[indexMap[a]].substring(x+1,entries[indexMap[a]].indexOf(';',x+1));
            x=entries[indexMap[a]].indexOf(';',x+1);
            this.menuTypes[a] = entries[indexMap[a]].substring(x+1,entries[indexMap[a]].indexOf(';',x+1));
            
            x=entries[indexMap[a]].indexOf(';');
        }
        
        loadImages();
        
        buildList();
        
    }
    
    /**
     * Creates a new menu list instance.
     * 
     */
    private void buildList() {
        // The labels and images arrays always have the same length, as List requires; null images
        // are allowed.
        menuList= new List(this.category,Choice.IMPLICIT,this.menuLabels,this.images);
        menuList.setFitPolicy(List.TEXT_WRAP_ON);
        menuList.addCommand(select);
        
        // Only the root list gets Exit; deeper lists get Back.
        if (path.equals("11")) {
            menuList.addCommand(exit);
        }else
            menuList.addCommand(back);
        // Setting the select command makes the list's select action deliver the Select command.
        if(PlatformDetector.detectedCode != PlatformDetector.firstGroupCode)
            menuList.setSelectCommand(select);
        menuList.setCommandListener(this);
        
    }
    
    /**
     * Loads an image.
     * 
     * @param path The path where the image is present
     * @return The image
     */
    private static Image loadImage(String path) {
        Image img= null;
        try {
            // A missing image yields null and is only logged.
            img= Image.createImage("/"+path);
        }
        catch (Exception e) {
            System.out.println("Iamge which is having name " +path+ " is not found in res");
        }
        return img;
    }
    
    
    
    /**
     * Gives a collection of images.
     * 
     */
    private void loadImages() {
        images= new Image[imagePaths.length];
        // The first failure stops the loop, and the remaining images stay null.
        try {
            for(int x=0;x<imagePaths.length;x++)
                
                images[x]= Image.createImage(imagePaths[x]);
            
        }
        catch (Exception e) {
            System.out.println("Error in loading image : near at line 206");
            
        }
    }
    
    /**
     * Reads the lines.
     * 
     * @param path The path of the file
     * @param cPath The cursor path
     * @return The content of the file in form of an array
     */
    private String[] readLines(String path,String cPath) {
        
        int entryCount=0,position=0,count=0;
        String message="";
        byte[] b = readResource(path);
        String[] lines;
        position=0;
        // Header mode: the text from index 5 up to the last two characters of the first line is
        // parsed as the entry count. The count must be at least the number of lines that follow,
        // and unused slots stay null.
        if (cPath.equals("11")) {
            do {
                message= message+(char)b[position];
                if (position<b.length-1)
                    position++;
            }while (b[position]!= 10);
            entryCount=Integer.parseInt(message.substring(5,message.length()-2));
            lines= new String[entryCount];
            position++;
            
        }else {
            lines= new String[1];
        }
        // Each stored line keeps its terminating LF byte.
        while (position<=b.length-1) {
            lines[count]="";
            do {
                lines[count]= lines[count]+(char)b[position];
                if (position<b.length-1)
                    position++;
            }while (b[position]!= 10 && position!=b.length-1);
            
            if (b[position]==10 || position==b.length-1) {
                lines[count]=lines[count]+(char)b[position];
                position++;
                count++;
            }
        }
        return lines;
    }
    
    /**
     * Returns the stream for the resource file.
     * 
     * @param path The path of the file
     * @return The byte stream for the resource file
     */
    private byte[] readResource(String path) {
        InputStream inputS = null;
        int nextByte;
        StringBuffer text;
        inputS = this.getClass().getResourceAsStream(path);
        try {
            text = new StringBuffer();
            // Bytes are widened to chars and re-encoded with the platform default encoding, so
            // only ASCII content comes back byte for byte. A missing resource gives a null stream,
            // and the exception returns an empty array.
            while ((nextByte = inputS.read()) != -1) {
                text.append((char) nextByte);
            }
            return text.toString().getBytes();
        }catch (Exception e) {
            System.out.println("Unable to create stream");
            return "".getBytes();
        }
        finally {
            try {
                inputS.close();
            }catch (Exception e) {
            }
        }
        
    }
    
    /**
     * Converts to a suffix.
     * 
     * @param x The number
     * @return The text in form of a suffix
     */
    private static String pageSuffix(int x) {
        // For example, 2 gives "_2".
        return "_"+x;
    }
    
    /**
     * Converts a String for a url.
     * 
     * @param source Text
     * @return The encoded text
     */
    public final String urlEncode(String source)
    {
        StringBuffer buf = new StringBuffer();
        // Characters outside this set are percent-encoded. The characters ?, = and & pass through
        // so query separators survive.
        String encodeCode = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
                ".?=_-()&";
        
        if (source.length() > 0) {
            for (int i=0; i<source.length(); i++) {
                
                if (encodeCode.indexOf(source.charAt(i)) == -1) {
                    buf.append(percentEncodeChar(source.charAt(i)));
                } else {
                    buf.append(source.charAt(i));
                }
            }
        }
        return buf.toString();
    }
    
    /**
     * Gives the encoded char character.
     * 
     * @param ch The character to encode
     * @return The encoded version
     */
    private static String percentEncodeChar(char ch) {
        String percentEncodeChar = "%";
        char[] digits = new char[]{'0','1','2','3','4','5','6','7','8','9','A',
        'B','C','D','E','F'};
        // Only char values 0 to 255 fit the digit table. For example, a space (32) gives 32/16=2
        // and 32%16=0, so "%20".
        percentEncodeChar += "" +digits[ch/16]+ digits[ch%16];
        return percentEncodeChar;
    }
    
    /**
     * Handles the downloaded quiz data.
     * 
     * @param data the downloaded data, or null if the download failed
     */
    public final void onResponse(byte[] data)
    {
        // Called on the download thread; null means the download failed.
        if(data!=null ) {
            
            this.responseText = new String(data);
            showQuizForm(this.responseText);
        }else {//Send alert message for retry
            Alert alert = new Alert("Connection Problem","Try again.",null,null);
            alert.setTimeout(Alert.FOREVER);
            canvas.midlet.display.setCurrent(alert);
        }
    }
    
    /**
     * Show quiz form.
     * 
     * @param response Text for the QuizForm
     */
    private void showQuizForm(String response) {
        try{
            this.quizForm = new Form(this.category);
            // Fields are "::"-separated and each needs a trailing "::": 0 id, 2 type, 3 heading, 4
            // options, 5 answer. For example, "3::x::N::Q?::A) one,B) two,::B::". Any exception,
            // such as too few fields, leaves the current screen unchanged.
            String textOptions[] = splitText(response,"::");
            this.headings[0] = textOptions[3];
            this.quizBack = new Command("Back",Command.BACK,0);
            this.quizNext = new Command("Next",Command.OK,1);
            this.quizPrevious = new Command("Previous",Command.OK,1);
            
            // An empty options field means an informational item, so only navigation commands are
            // offered.
            if (textOptions[4].equals("")) {
                this.quizForm.addCommand(this.quizNext);
                if(level !=1)
                    this.quizForm.addCommand(this.quizPrevious);
            }
            else {
                this.options=splitText(textOptions[4],",");
                this.optionCommands = new Command[options.length];
                this.answer = new Command("  ",Command.SCREEN,2);
                this.quizForm.addCommand(this.answer);
                for(int i=0;i<options.length;i++) {
                    
                    // Each option's first character is its command label and its answer letter.
                    optionLetters[i] = "" + ((options[i]).charAt(0));
                    
                    optionCommands[i] = new Command(optionLetters[i],Command.SCREEN,2);
                    this.quizForm.addCommand(optionCommands[i]);
                    
                }
                this.correctAnswers[0] = textOptions[5];
            }
            this.appendQuizText(this.headings[0]);
            this.quizForm.addCommand(this.quizBack);
            this.quizForm.setCommandListener(this);
            canvas.midlet.display.setCurrent(this.quizForm);
            // The id and type are stored so the next Next or Previous can read them.
            this.quizId = textOptions[0];
            this.quizType = textOptions[2];
            
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Appends a quiz text.
     * 
     * @param value The text
     */
    
    private void appendQuizText(String value) {
        String[] texts = splitText(value,"//");
        // A heading starting with "//" is split into styled segments. For example,
        // "//bTitle//iNote//" gives bold "Title" and italic "Note".
        boolean check = value.startsWith("//");
        if(check==false) {
            this.quizForm.append(value+"\n\n");
        }
        else {
            for(int i=0;i<texts.length;i++)
                this.appendStyledText(texts[i]);
        }
        
        if(this.options[0] != null && !this.options.equals("")) {
            this.quizForm.append("\n");
            for(int i=0;i<options.length;i++){
                this.quizForm.append(options[i]+"\n");
                // Options are cleared after display, so a later question without an options field
                // shows none.
                options[i]=null;
            }
        }
    }
    
    /**
     * Appends some text with style.
     * 
     * @param value The styled text
     */
    private void appendStyledText(String value) {
        StringItem stringitem;
        // The first character picks the font, so segments of one character or fewer are skipped.
        if(value.length()>1){
            stringitem = new StringItem("",value.substring(1,value.length()));
            switch (value.charAt(0)) {
                case 'i':
                    stringitem.setFont(this.fontItalic);
                    break;
                case 'b':
                    stringitem.setFont(this.fontBold);
                    break;
                case 'u':
                    stringitem.setFont(this.fontUnderline);
                    break;
                default:
                    stringitem.setFont(this.fontSmall);
            }
            this.quizForm.append(stringitem);
        }
    }
    
    /**
     * Splits a String according to a given delimeter.
     * 
     * @param txt String to split
     * @param delimiter The delimeter
     * @return The array of split text
     */
    private static String[] splitText(String txt, String delimiter) {
        
        String s = txt;
        Vector splittedVector = new Vector();
        String[] splittedString=null;
        int count=0;
        // Only pieces followed by the delimiter are kept. For example, ("a,b,c", ",") gives
        // {"a","b"}, and text with no delimiter gives an empty array.
        for(int p=s.indexOf(delimiter);p>=0;p=s.indexOf(delimiter)) {
            splittedVector.addElement(s.substring(0,p));
            s=s.substring(p+delimiter.length());
            count++;
        }
        splittedString=new String[count];
        if(splittedVector.size()>0) {
            for(byte i=0,k=0;i<count;i++) {
                splittedString[i]=(String)splittedVector.elementAt(k);
                k++;
            }
        }
        return splittedString;
    }
}
