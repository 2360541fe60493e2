import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpFetcher implements Runnable {
    
    String url;
    int contentLength;
    QuizMenu quiz;
    /**
     * Creates a new instance of HttpFetcher.
     * 
     * @param URL the URL to download from
     * @param o the QuizMenu to notify with the downloaded data
     */
    HttpFetcher(String URL,QuizMenu o) {
        url=URL;
        quiz= o;
    }
    
    /**
     * Downloads the content and passes it to the quiz.
     * 
     */
    public final void run() {
        HttpConnection hc = null;
        DataInputStream dis = null;
        try {
            System.out.println("making connection...");
            // Every path through run calls onResponse exactly once: with the body on success, with
            // null otherwise.
            hc = (HttpConnection) Connector.open(url);
            dis=hc.openDataInputStream();
            System.out.println("Connection made");
            int respCode=hc.getResponseCode();
            // A non-OK status is logged, and only an OK answer's body is passed on.
            if (respCode!=HttpConnection.HTTP_OK)
                System.out.println("File not Found."+respCode);
            // getLength returns -1 when the length is unknown, and such responses are treated as
            // failures.
            contentLength = (int) hc.getLength();
            String type=hc.getType();
            System.out.println("type : "+type+" len : "+contentLength);
            // The type must start with "text/html", so parameters such as a charset may follow. A
            // null type throws and ends in onResponse(null).
            boolean accepted = respCode==HttpConnection.HTTP_OK && type.startsWith("text/html") && contentLength>0;
            System.out.println("condotion is======>>"+accepted);
            if (accepted) {
                
                
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int remaining = contentLength;
                // Exactly contentLength bytes are read, in chunks of up to 1024. An early end of
                // stream throws EOFException and is reported as a failure.
                while (remaining > 0) {
                    int n = dis.read(buffer, 0, Math.min(buffer.length, remaining));
                    if (n == -1)
                        throw new EOFException();
                    out.write(buffer, 0, n);
                    remaining -= n;
                }
                quiz.onResponse(out.toByteArray());
                
            }else {
                System.out.println("file is not type text.");
                quiz.onResponse(null);
                
            }
        }
        catch (Exception e) {
            System.out.println("error in downloadfile : "+e);
            quiz.onResponse(null);
        }
        finally {
            // The stream and the connection are released however the download ended.
            try {
                if (hc != null)
                    hc.close();
                if (dis != null)
                    dis.close();
            }
            catch (Exception e) {
            }
        }
    }
}
