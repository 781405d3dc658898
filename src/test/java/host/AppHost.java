package host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app under Robolectric from the manifest's launcher
 * activity, against the stand-in portal server, and walks the steps given in -Dsteps, separated by
 * ";": click TEXT|#id, type #id TEXT, back, wait SECONDS, texts, shot FILE.png,
 * start CLASS [key=value|key=int:5 ...], drag|swipe #id X,Y X,Y ..., key home, finger ok|fail, walk N,
 * push JSON, open URI, pick FILE, page loaded TITLE|failed|file|location|BRIDGE.method ARG .... It is the host's part, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        StubServer.ensure();
        AppDriver driver = new AppDriver();
        driver.grantPermissions = true;
        AppDriver.fingerAndStepCounter();
        driver.declineUpdate = false;
        driver.realTime = true;
        driver.launch();
        driver.waitFor(1000);
        // Without -Dsteps the run just waits three seconds and prints the screen's texts.
        String steps = System.getProperty("steps", "wait 3; texts");
        for (String step : steps.split(";")) {
            // The limit of 2 keeps everything after the first word as one argument, so "type #name
            // Li Lei" gives the command "type" and the argument "#name Li Lei". An empty step
            // between two semicolons gives the command "" and ends in the "unknown step" branch.
            String[] w = step.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "click":
                    // There are three outcomes: the click worked, the view exists but the click
                    // returned false, or no view matched.
                    System.out.println(driver.click(arg) ? "clicked" : driver.find(arg) != null ? "not pressed: " + arg : "not found: " + arg);
                    break;
                case "type":
                    String[] t = arg.split("\\s+", 2);
                    System.out.println(driver.type(t[0], t.length > 1 ? t[1] : "") ? "typed" : "not found: " + t[0]);
                    break;
                case "back":
                    driver.back();
                    break;
                case "wait":
                    // Seconds may be fractional, so "wait 1.5" waits 1500 ms. A non-numeric
                    // argument throws and ends the whole run.
                    driver.waitFor((long) (Double.parseDouble(arg) * 1000));
                    break;
                case "shot":
                    driver.screenshot(arg);
                    break;
                case "start":
                    String[] parts = arg.split("\\s+");
                    Intent intent = new Intent().setClassName("com.zj.smartcity.zhijiang", parts[0]);
                    for (int i = 1; i < parts.length; i++) {
                        String[] kv = parts[i].split("=", 2);
                        // Each extra must be key=value, and the value's text picks its type:
                        // "on=true" puts a boolean, "n=int:5" puts the int 5, and anything else
                        // puts a string.
                        if ("true".equals(kv[1]) || "false".equals(kv[1])) {
                            intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                        } else if (kv[1].startsWith("int:")) {
                            intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
                        } else {
                            intent.putExtra(kv[0], kv[1]);
                        }
                    }
                    driver.start(intent);
                    // Gives the new activity a second to come up before the next step.
                    driver.waitFor(1000);
                    break;
                case "drag":
                case "swipe":
                    // Splitting on spaces and commas alike turns "#pad 10,20 30,40" into the
                    // target "#pad" followed by the coordinates 10, 20, 30 and 40.
                    String[] path = arg.split("[\\s,]+");
                    float[] xy = new float[path.length - 1];
                    for (int i = 0; i < xy.length; i++) {
                        xy[i] = Float.parseFloat(path[i + 1]);
                    }
                    android.view.View v = driver.find(path[0]);
                    // A step with fewer than two coordinates has no point to move to, so it is
                    // reported as "not found" just like a missing view.
                    if (v == null || xy.length < 2) {
                        System.out.println("not found: " + path[0]);
                    } else {
                        if ("swipe".equals(w[0])) {
                            driver.swipe(v, xy);
                        } else {
                            driver.drag(v, xy);
                        }
                        System.out.println("dragged on " + v.getWidth() + "x" + v.getHeight());
                    }
                    break;
                case "key":
                    if ("home".equals(arg)) {
                        driver.homeKey();
                    } else {
                        System.out.println("unknown key: " + arg);
                    }
                    break;
                case "finger":
                    // Any argument other than "ok" is taken as a failed finger check.
                    driver.finger("ok".equals(arg));
                    break;
                case "walk":
                    driver.walk(Integer.parseInt(arg));
                    break;
                case "push":
                    driver.push(null, arg);
                    break;
                case "pick":
                    driver.pick(arg);
                    break;
                case "open":
                    driver.open(arg);
                    break;
                case "page":
                    String[] p = arg.split("\\s+", 2);
                    // Every page step needs a page on screen, so this check comes before the
                    // sub-command is looked at.
                    if (driver.page() == null) {
                        System.out.println("no page on the screen");
                    } else if ("loaded".equals(p[0])) {
                        driver.pageLoaded(p.length > 1 ? p[1] : "");
                    } else if ("failed".equals(p[0])) {
                        driver.pageFailed();
                    } else if ("file".equals(p[0])) {
                        driver.pageFile();
                    } else if ("location".equals(p[0])) {
                        driver.pageLocation();
                    } else {
                        // Any words after the bridge method's name are passed as separate string
                        // arguments. A null result means the driver knows no such method.
                        String ran = driver.pageCall(p[0], p.length > 1 ? p[1].split("\\s+") : new String[0]);
                        System.out.println(ran == null ? "no such bridge method: " + p[0] : "called"); // what it ran on the page is printed below
                    }
                    break;
                case "texts":
                    // Prints the top screen's simple class name, or "-" when there is none, and
                    // then its texts joined by " | ".
                    System.out.println("[" + (driver.top() == null ? "-" : driver.top().getClass().getSimpleName()) + "] "
                            + String.join(" | ", driver.texts(true)));
                    if (driver.webUrl() != null) {
                        System.out.println("url: " + driver.webUrl());
                    }
                    break;
                default:
                    System.out.println("unknown step: " + w[0]);
            }
            // Shows what the driver logged during this step. Clearing the log afterwards keeps
            // each step's output to its own lines.
            for (String line : driver.log) {
                System.out.println("  " + line);
            }
            driver.log.clear();
        }
    }
}
