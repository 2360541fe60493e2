import javax.microedition.lcdui.Display;

final class DownloadStarter {
    
    QuizMenu quiz;

    /**
     * Creates a new instance of DownloadStarter.
     * 
     * @param o the QuizMenu to notify with the downloaded data
     * @param display the Display instance
     */
    public DownloadStarter(QuizMenu o, Display display) {
        this.quiz = o;
    }
    
    /**
     * Starts downloading a file using Threads.
     * 
     * @param URL the URL of the file to download
     */
    public final void startDownload(String URL)
    {
        // Each call starts a new thread so the network wait stays off the UI thread; the result
        // comes back through quiz.onResponse.
        Thread download = new Thread(new HttpFetcher(URL,quiz));
        download.start();
    }
}
