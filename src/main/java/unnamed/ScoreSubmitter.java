package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the score server as an HTTP form POST and keeps what came back. Failures are
 * kept in errorText instead of being thrown, so quitting always goes ahead.
 */
public final class ScoreSubmitter {
    public int responseCode;
    public String responseBody;
    public String errorText;

    /**
     * Posts "gameId=...&score=..." to the URL. The game id is sent as given, so it must need no
     * URL encoding.
     */
    public void submit(String url, String gameId, int score) {
        HttpConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            output = connection.openOutputStream();
            // getBytes uses the platform's default encoding.
            output.write(("gameId=" + gameId + "&score=" + score).getBytes());
            // Closing ends the request body before the response is read; clearing output keeps
            // finally from closing it again.
            output.close();
            output = null;

            // If openInputStream or the read then throws, responseCode keeps its value and the
            // error goes to errorText.
            this.responseCode = connection.getResponseCode();
            input = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) >= 0) {
                body.write(b);
            }
            this.responseBody = new String(body.toByteArray());
        } catch (Exception e) {
            this.errorText = e.toString();
        } finally {
            // Each close has its own try so one failing close never skips the others.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }

            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
