/*
 * Fetches the car list's JSON, with its filter info, from the list API served once StubServers has
 * started, at a page size of 5, and parses it with ParserUtils.parse. One test works out the last
 * page from the first page's total and page size, then checks that page's row count and last-page
 * flag. The other test sends a price choice as JSON filter parameters. It checks that the parsed
 * price filter gives that choice back as its request parameter, and that every row falls within
 * the range. The servers are started once for the whole class.
 */
package com.dortefen.guchejia.carlist.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.bean.ListDataBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;

import stubserver.StubServers;

/**
 * The car list's answer as the list parses it (ParserUtils): rows and paging, the filter bar and the
 * request parameters a selection stands for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ParserUtilsTest {

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    private static BaseListBean load(String filterParams, int page) throws Exception {
        // filterParams is URL-encoded JSON; the empty string sends no filter.
        URL url = new URL("https://carprice.example/api/list/ershouche/?action=getListInfo,getFilterInfo&location=1&pageSize=5&page=" + page
                + "&filterParams=" + URLEncoder.encode(filterParams, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Connection", "close");
        c.setReadTimeout(20000);
        // The \A delimiter makes next() return the whole body as one token.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return ParserUtils.parse(s.next());
        }
    }

    private static FilterItemBean item(BaseListBean bean, String id) {
        // A linear search by id that returns null when the bar has no such filter, so the callers'
        // chained calls would then throw.
        for (FilterItemBean item : bean.getFilter().getDistinctFilterItems()) {
            if (id.equals(item.getId())) return item;
        }
        return null;
    }

    @Test
    public void pagingEndsOnTheLastPage() throws Exception {
        ListDataBean first = load("", 1).getListData();
        int total = Integer.parseInt(first.getSearchNum());
        int size = Integer.parseInt(first.getPageSize());
        assertTrue(total > size);
        assertEquals(size, first.getTotalDataList().size());
        assertFalse(first.isLastPage());
        // "0" is the status the parser gives this answer.
        assertEquals("0", first.getStatus());

        // Ceiling division: for example, total 8 and size 5 give (8 + 4) / 5 = 2 pages.
        int lastPage = (total + size - 1) / size;
        ListDataBean last = load("", lastPage).getListData();
        assertTrue(last.isLastPage());
        // The last page holds what the earlier full pages leave: 8 - 5 × (2 - 1) = 3 rows.
        assertEquals(total - size * (lastPage - 1), last.getTotalDataList().size());
    }

    @Test
    public void aSelectionComesBackAsItsRequestParameter() throws Exception {
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("price", "5_10");
        BaseListBean bean = load(JsonUtils.hashMapToJson(chosen), 1);

        // The chosen filter yields one pair, its id with the chosen value.
        Pair<String, String>[] params = item(bean, "price").getFilterParms();
        assertEquals(1, params.length);
        assertEquals("price", params[0].first);
        assertEquals("5_10", params[0].second);
        // A filter with no choice gives null rather than an empty array.
        assertNull(item(bean, "category").getFilterParms());
        for (ListDataBean.ListDataItem row : bean.getListData().getTotalDataList()) {
            double price = Double.parseDouble(row.commonListData.get("price"));
            assertTrue(price >= 5 && price <= 10);
        }
    }
}
