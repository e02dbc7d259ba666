/*
 * The application as the tests run it (robolectric.properties names it): the app's own AppContext,
 * which before every test starts the stand-in server (once), so that the app meets it whichever test
 * runs first, and after every test lets the requests that test left under way answer and runs what
 * they posted, so that none reaches the next test.
 */
package standin;

import com.netease.dada.AppContext;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

public class TestAppContext extends AppContext implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        StandInServer.current();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StartApp.settle();
    }
}
