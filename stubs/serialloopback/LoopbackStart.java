package serialloopback;

import java.util.Arrays;

import unnamed.RestaurantMain;

/**
 * Stand-in launcher: registers a LoopbackSerialPort (its bytes to a device stand-in on 127.0.0.1)
 * under the given name, then starts the restaurant program with the flags that follow, so that a
 * module reaches that stand-in on the "serial port" of its flags.
 * Run: java serialloopback.LoopbackStart ttyS71 7071 -name demo ... -modules nativeonline
 * -nativeonlineParams ttyS71=9600=1=casier1=eager
 */
public final class LoopbackStart {

    private LoopbackStart() {}

    public static void main(String[] args) {
        LoopbackSerialPort.register(args[0], Integer.parseInt(args[1]));
        RestaurantMain.main(Arrays.copyOfRange(args, 2, args.length));
    }
}
