/*
 * Fetches the JSON detail of car 42700100 over HTTPS from the detail API path, which is served
 * once StubServers has started. It passes the raw body to DetailParserUtils.parase, with no screen
 * involved. It then checks the parsed CarDetailBean's first photo URLs, its title, its price and
 * its dealer name.
 */
package com.dortefen.guchejia.cardetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServers;

/**
 * A car's detail as the detail screen parses it (DetailParserUtils): photos (small, middle, big),
 * title and price, and the dealer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DetailParserUtilsTest {

    @Test
    public void parsesTheCarsSections() throws Exception {
        StubServers.start();
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://app.example/api/detail/ershouche/42700100/?platform=android&format=json").openConnection();
        // Asks for the connection to be closed after this one reply, so no pooled connection
        // carries over into another test.
        c.setRequestProperty("Connection", "close");
        c.setReadTimeout(20000);
        String json;
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body would throw NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            json = s.next();
        }
        CarDetailBean bean = DetailParserUtils.parase(json);

        CarDetailBean.CarImageAreabean images = bean.getCarImageAreabean();
        assertFalse(images.getImage_list().isEmpty());
        CarDetailBean.CarImageAreabean.PicBean pic = images.getImage_list().get(0);
        assertTrue(pic.getBigPic().startsWith("http"));
        assertTrue(pic.getMidPic().startsWith("http"));
        CarDetailBean.TagsTitleBean title = bean.getTagsTitleBean();
        assertFalse(title.getTitle_info().getTitle().isEmpty());
        // The price is compared as the string that the parser yields, not as a number.
        assertEquals("10.23", title.getPrice().getP());
        assertNotNull(bean.getMerchant_car_desc_area().getName());
    }
}
