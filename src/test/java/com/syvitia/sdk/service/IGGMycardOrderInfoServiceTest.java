package com.syvitia.sdk.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import org.junit.Test;

import java.util.List;

import standin.StandInServer;

public class IGGMycardOrderInfoServiceTest extends SdkTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void itemsThenAnOrderNumberOnEachChannel() {
        String iggId = guestLogin().getIGGId();
        for (String channel : new String[] { "mycard", "BlueMobile" }) {
            final Object[] got = new Object[2];
            IGGMycardOrderInfoService service = new IGGMycardOrderInfoService();
            // The items are set before e, so once got[0] is set the list is there too.
            service.loadItems(iggId, channel, (e, items) -> { got[1] = items; got[0] = e; });
            waitFor(() -> got[0] != null);
            assertTrue(got[0].toString(), ((IGGException) got[0]).isNone());
            List<IGGGameItem> items = (List<IGGGameItem>) got[1];
            assertFalse(items.isEmpty());

            got[0] = null;
            service.getOrderNumber(String.valueOf(items.get(0).getId()), 30, 1, serial -> got[0] = serial);
            waitFor(() -> got[0] != null);
            assertFalse(((String) got[0]).isEmpty());
            String path = "server GET pay.payvendor.example/" + channel.toLowerCase() + "/get_transaction.php";
            assertTrue(StandInServer.seen.stream().anyMatch(line -> line.startsWith(path)));
        }
    }
}
