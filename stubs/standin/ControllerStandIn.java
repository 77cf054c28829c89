/*
 * Stand-in for the Bluetooth game controller device. A Java SE program on BlueCove's emulator
 * stack: it offers the RFCOMM (btspp) service with the UUID that Job searches for, accepts one
 * game at a time (and the next one after the link ends), and sends what is typed on standard
 * input as the length-prefixed packets that Job.readPacket and NetworkReader read:
 *
 *   [0] payload length, then the payload:
 *   [0] 1  button down   [1] button code (1 up, 2 down, 3 left, 4 right, 5/6 select, 7 pause, 8 menu)
 *   [0] 2  button up     [1] button code
 *   [0] 3  joystick      [1] stick index, [2] x, [3] y, signed bytes -128..127 (y < 0 is up)
 *   [0] 4  battery       [1] level 0..100
 *
 * Commands, one a line: down N, up N, press N (down then up), stick I X Y, battery L, quit.
 * End of input or quit closes the link, so the game sees it lost.
 *
 * Run (after the emulator server, EmuServer --port 8090):
 *   java -cp bluecove.jar:bluecove-emu.jar:. -Dbluecove.stack=emulator
 *        -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=8090
 *        standin.ControllerStandIn
 *
 * The device's friendly name is kept by the emulator server, per device address, in its
 * configuration file bluecove.emulator.properties (read from the server's working directory, or
 * from the file its -Dbluecove.emulator.properties names, when it starts). This program takes the
 * fixed address 0B10000000C0 (-Dbluecove.deviceAddress overrides it), so the server's file needs:
 *   0B10000000C0.deviceName=Game Controller
 * Without it the server names the device EmuDevice0B10000000C0.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class ControllerStandIn {
    private static final UUID SERVICE_UUID = new UUID("8e1f0cf7508f4875b62cfbb67fd34812", false);
    private static final String SERVICE_NAME = "Controller Input";
    private static final String DEVICE_ADDRESS = "0B10000000C0";

    // Packet types
    private static final int BUTTON_DOWN = 1;
    private static final int BUTTON_UP = 2;
    private static final int JOYSTICK = 3;
    private static final int BATTERY = 4;

    private static final Object lock = new Object();
    private static StreamConnectionNotifier notifier;
    private static StreamConnection client;
    private static OutputStream output;

    //---------------------------------------------------------------------------
    public static void main(String[] args) throws IOException {
        if (System.getProperty("bluecove.deviceAddress") == null) {
            System.setProperty("bluecove.deviceAddress", DEVICE_ADDRESS);
        }

        LocalDevice local = LocalDevice.getLocalDevice();
        local.setDiscoverable(DiscoveryAgent.GIAC);
        notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SERVICE_UUID + ";name=" + SERVICE_NAME);

        System.out.println("Controller stand-in: device " + local.getBluetoothAddress() + " \"" + local.getFriendlyName() + "\", service \"" + SERVICE_NAME + "\"");
        printHelp();

        Thread acceptor = new Thread() {
            public void run() {
                acceptLoop();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!command(line.trim())) break;
        }

        // Closing the link and the service lets the game see the link lost
        synchronized (lock) {
            closeClient();
            notifier.close();
        }
        System.out.println("Stopped");
        System.exit(0);
    }

    //---------------------------------------------------------------------------
    private static void printHelp() {
        System.out.println("Commands, one a line:");
        System.out.println("  down N          button N down (1 up, 2 down, 3 left, 4 right, 5/6 select, 7 pause, 8 menu)");
        System.out.println("  up N            button N up");
        System.out.println("  press N         button N down, then up");
        System.out.println("  stick I X Y     joystick I at X, Y (-128..127; Y < 0 is up)");
        System.out.println("  battery L       battery level L (0..100)");
        System.out.println("  quit            close the link and stop");
    }

    //---------------------------------------------------------------------------
    // Link
    //---------------------------------------------------------------------------

    //===========================================================================
    private static void acceptLoop() {
        while (true) {
            StreamConnection connection;
            InputStream input;
            try {
                connection = notifier.acceptAndOpen();
                input = connection.openInputStream();
            } catch (IOException e) {
                // The service was closed: the program is stopping
                return;
            }
            synchronized (lock) {
                try {
                    client = connection;
                    output = connection.openOutputStream();
                } catch (IOException e) {
                    closeClient();
                    continue;
                }
            }
            System.out.println("Client connected");

            // The game sends nothing; the read returns at the end of the link.
            try {
                while (input.read() >= 0) {
                }
            } catch (IOException e) {
            }
            try {
                input.close();
            } catch (IOException e) {
            }
            synchronized (lock) {
                if (client == connection) {
                    closeClient();
                    System.out.println("Client disconnected");
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    private static void closeClient() {
        try {
            if (output != null) output.close();
        } catch (IOException e) {
        }
        try {
            if (client != null) client.close();
        } catch (IOException e) {
        }
        output = null;
        client = null;
    }

    //---------------------------------------------------------------------------
    private static void send(int[] payload) {
        byte[] packet = new byte[payload.length + 1];
        packet[0] = (byte) payload.length;
        for (int i = 0; i < payload.length; ++i) {
            packet[i + 1] = (byte) payload[i];
        }
        synchronized (lock) {
            if (output == null) {
                System.out.println("No client connected");
                return;
            }
            try {
                output.write(packet);
                output.flush();
            } catch (IOException e) {
                closeClient();
                System.out.println("Client disconnected");
            }
        }
    }

    //---------------------------------------------------------------------------
    // Commands
    //---------------------------------------------------------------------------

    //===========================================================================
    // Returns false on quit
    private static boolean command(String line) {
        String[] words = line.split("\\s+");
        String name = words[0];
        if (name.length() == 0) return true;
        if (name.equals("quit")) return false;

        try {
            if (name.equals("down") && words.length == 2) {
                send(new int[]{BUTTON_DOWN, number(words[1], 0, 255)});
            } else if (name.equals("up") && words.length == 2) {
                send(new int[]{BUTTON_UP, number(words[1], 0, 255)});
            } else if (name.equals("press") && words.length == 2) {
                int code = number(words[1], 0, 255);
                send(new int[]{BUTTON_DOWN, code});
                send(new int[]{BUTTON_UP, code});
            } else if (name.equals("stick") && words.length == 4) {
                send(new int[]{JOYSTICK, number(words[1], 0, 255), number(words[2], -128, 127), number(words[3], -128, 127)});
            } else if (name.equals("battery") && words.length == 2) {
                send(new int[]{BATTERY, number(words[1], 0, 100)});
            } else {
                System.out.println("Unknown command: " + line);
                printHelp();
            }
        } catch (NumberFormatException e) {
            System.out.println("Bad number in: " + line);
        }
        return true;
    }

    //---------------------------------------------------------------------------
    private static int number(String text, int min, int max) {
        int value = Integer.parseInt(text);
        if (value < min || value > max) {
            throw new NumberFormatException();
        }
        return value;
    }
}
