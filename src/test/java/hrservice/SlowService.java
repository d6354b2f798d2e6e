package hrservice;

import java.io.IOException;

/** Makes the stand-in service answer each request only after a pause, as over a slow network. */
public final class SlowService {

    public static void answerAfter(AppService service, long millis) {
        service.server.removeContext("/AppService.asmx");
        service.server.createContext("/AppService.asmx", x -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            service.handle(x);
        });
    }
}
