package t2v.app.life.wisdom;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) server = AppServer.start(0, new File("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@Test
	public void firstStartReachesMainScreenListingBundledCategories() {
		Phone phone = new Phone();
		phone.launch(1500);
		WisdomActivity main = phone.find(WisdomActivity.class);
		assertNotNull(main);
		ListView list = main.findViewById(R.id.link_list);
		assertEquals(3, list.getAdapter().getCount());
		System.out.println("TOP " + phone.top() + " stack " + phone.stack.size());
		System.out.println(new File(main.getDatabasePath("lian.db").getParent()).list().length + " " + String.join(",", new File(main.getDatabasePath("lian.db").getParent()).list()));
	}
}
