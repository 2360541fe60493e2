/*
 * These tests run quizzes against ContentServer, which the class starts once on a free loopback
 * port and serves from stubs/quiz.txt. A JAD file written for each port passes the server's
 * Quiz-URL to the MIDlet as an application property. Each answer, OK, Next or Previous goes
 * through commandAndAwait, which returns the displayable that replaces the current one. Two tests
 * use raw sockets instead of ContentServer, one to get a refused connection and one to send a
 * hand-written HTTP answer. The last test calls urlEncode and onResponse directly, without any
 * network.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Job 6: a quiz started from its menu entry, against the content server's stand-in. */
public class QuizTest {

    /**
     * These are shared by every test; a MIDlet started by any test reaches the same server through
     * the same JAD.
     */
    private static HttpServer server;
    private static String jad;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = ContentServer.start(0, "stubs/quiz.txt");
        jad = jad(server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void quizEntryShowsItsFirstQuestionAndScoresAnswersThenNextAndPrevious() {
        Phone.startAndChoose(jad, "Take a Quiz", "Words");
        Form first = Phone.awaitCurrent(Form.class, "Words");
        assertEquals("What does \"merci\" mean?\n\n", ((StringItem) first.get(0)).getText());
        // Before an answer, the question offers Back, a command labelled with two spaces, and one
        // letter per option.
        assertEquals(Arrays.asList("Back", "  ", "A", "B", "C"), Phone.commands());

        Alert right = (Alert) Phone.commandAndAwait("B");
        assertEquals("Good job!", right.getTitle());
        Phone.commandAndAwait("OK");
        // After OK, the answer letters give way to navigation; the first question offers no
        // Previous.
        assertEquals(Arrays.asList("Back", "Next"), Phone.commands());

        Form second = (Form) Phone.commandAndAwait("Next");
        assertEquals("Bonsoir", ((StringItem) second.get(0)).getText());
        assertEquals(" is said in the...", ((StringItem) second.get(1)).getText());
        Alert wrong = (Alert) Phone.commandAndAwait("A");
        // The double space before B is part of the expected text.
        assertEquals("This is incorrect. The answer is  B.", wrong.getString());
        Phone.commandAndAwait("OK");
        assertEquals(Arrays.asList("Back", "Next", "Previous"), Phone.commands());

        // ContentServer subtracts 2 from sqid when saction is 0, so a request with sqid 3 serves
        // question 1 again.
        Form again = (Form) Phone.commandAndAwait("Previous");
        assertEquals("What does \"merci\" mean?\n\n", ((StringItem) again.get(0)).getText());
    }

    @Test
    public void theEndItemOffersOnlyNavigationAndNextStartsTheQuizOver() {
        Phone.startAndChoose(jad, "Take a Quiz", "Food and Drink");
        Phone.awaitCurrent(Form.class, "Food and Drink");
        Phone.commandAndAwait("A");
        Phone.commandAndAwait("OK");
        Phone.commandAndAwait("Next");
        Phone.commandAndAwait("B");
        Phone.commandAndAwait("OK");
        Phone.commandAndAwait("Next");
        assertEquals(Arrays.asList("Back", "Next", "Previous"), Phone.commands());

        // Next past the category's last question gets the server's DEFAULT item "End of the quiz",
        // and the Next after that starts the category over at its first question.
        Form end = (Form) Phone.commandAndAwait("Next");
        assertEquals("End of the quiz\n\n", ((StringItem) end.get(0)).getText());
        Form restart = (Form) Phone.commandAndAwait("Next");
        assertEquals("How do you say \"bread\"?\n\n", ((StringItem) restart.get(0)).getText());
        assertEquals(Arrays.asList("Back", "  ", "A", "B", "C"), Phone.commands());
    }

    @Test
    public void backLeavesTheQuizForItsMenuAndTheNextQuizStartsAtItsFirstQuestion() {
        Phone.startAndChoose(jad, "Take a Quiz", "Food and Drink");
        Phone.awaitCurrent(Form.class, "Food and Drink");
        List menu = (List) Phone.commandAndAwait("Back");
        assertEquals("Take a Quiz", menu.getTitle());
        // Back returns to the quiz menu with Food and Drink, the entry at index 1, still
        // highlighted.
        assertEquals(1, menu.getSelectedIndex());
        Phone.select("Words");
        // Words starts at its own first question, so a question number reached in another category
        // is not carried over.
        Form first = Phone.awaitCurrent(Form.class, "Words");
        assertEquals("What does \"merci\" mean?\n\n", ((StringItem) first.get(0)).getText());
    }

    @Test
    public void anUnreachableServerShowsTheConnectionProblemAlert() throws IOException {
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the MIDlet's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Phone.startAndChoose(jad(port), "Take a Quiz", "Words");
        assertEquals("Try again.", Phone.awaitCurrent(Alert.class, "Connection Problem").getString());
    }

    @Test
    public void anHtmlAnswerWithACharsetShowsItsQuestionAndTheConnectionIsClosed() throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Phone.startAndChoose(jad(server.getLocalPort()), "Take a Quiz", "Words");
            try (Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
                // The loop reads request lines up to the blank line that ends the headers; a GET
                // sends no body after it.
                while (!request.readLine().isEmpty()) {
                }
                String body = "2::Words::MCQ::Pick one::A) un,B) deux,::B::";
                // The Content-Length of body.length() equals the byte count because the body is
                // pure US-ASCII.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=US-ASCII\r\n"
                        + "Content-Length: " + body.length() + "\r\n\r\n" + body).getBytes("US-ASCII"));
                Form form = Phone.awaitCurrent(Form.class, "Words");
                assertEquals("Pick one\n\n", ((StringItem) form.get(0)).getText());
                // read returns -1 only once the MIDlet closes its end; if it does not close it
                // within two seconds, read throws a timeout and the test fails.
                client.setSoTimeout(2000);
                assertEquals(-1, request.read());
            }
        }
    }

    @Test
    public void requestsAreEncodedAndResponsesSplitIntoFieldsAndOptions() {
        Phone.start(jad);
        QuizMenu quiz = ((SplashCanvas) Phone.current()).quiz;
        // Only spaces change, each to %20; the ampersands and equals signs are kept.
        assertEquals("3&stype=Take%20a%20Quiz&scateg=Food%20and%20Drink&saction=0",
                quiz.urlEncode("3&stype=Take a Quiz&scateg=Food and Drink&saction=0"));

        quiz.onResponse("7::Words::MCQ::Pick one::A) un,B) deux,::B::".getBytes());
        Form form = Phone.awaitCurrent(Form.class, "mPhraseFinder");
        // The options field is split at commas, so item 3 is the second option, and one answer
        // letter is added per option.
        assertEquals("B) deux\n", ((StringItem) form.get(3)).getText());
        assertEquals(Arrays.asList("Back", "  ", "A", "B"), Phone.commands());
        // A response that stops after the category leaves the current form in place; the 300 ms
        // pause gives it time to change if it were going to.
        quiz.onResponse("8::Words::".getBytes());
        Phone.pause(300);
        assertSame(form, Phone.current());
    }

    /** A JAD whose Quiz-URL points at the port on this machine. */
    private static String jad(int port) throws IOException {
        File file = File.createTempFile("quiz", ".jad");
        // deleteOnExit removes the temporary JAD when the JVM ends.
        file.deleteOnExit();
        try (Writer out = new FileWriter(file)) {
            // The path matches the context that ContentServer serves.
            out.write("Quiz-URL: http://127.0.0.1:" + port + "/mobContent/mobContent.asp\n");
        }
        return file.getPath();
    }
}
