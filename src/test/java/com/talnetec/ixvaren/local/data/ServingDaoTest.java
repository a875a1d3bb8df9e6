/*
 * Exercises ServingDao, a singleton whose rows belong to the user logged in through
 * App.cacheAuthInfo. login runs before each test. Servings are built from Gson JSON, then given an
 * unread count and an optional last message. The tests cover insert, update, list, unread reset,
 * updates from messages, delete, the send status shown for stored messages, and separation between
 * users.
 */
package com.talnetec.ixvaren.local.data;

import com.google.gson.Gson;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.MessageGroup;
import com.talnetec.ixvaren.model.Serving;
import com.talnetec.ixvaren.model.ServingMessage;
import com.talnetec.ixvaren.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServingDaoTest {
    private final ServingDao dao = ServingDao.getInstance();
    private final Gson gson = new Gson();

    @Before
    public void login() {
        loginAs(7);
    }

    @Test
    public void storesListsUpdatesAndDeletes() {
        // Serving 5 starts with 3 unread, serving 9 with 0.
        dao.insertOrUpdateServing(serving(5, 3, null));
        dao.insertOrUpdateServing(serving(9, 0, null));

        List<MessageGroup> servings = dao.getServings();
        assertEquals(2, servings.size());
        // The later insert, id 9, is listed first.
        assertEquals(9, ((Serving) servings.get(0)).getId());
        Serving s5 = dao.getServingById(5);
        assertEquals(3, s5.getNewMessageCount());
        // Insert stores a real modify time above zero.
        assertTrue(s5.getRealModifyTime() > 0);

        s5.setNewMessageCount(4);
        // Inserting an id that already exists updates it. The list size stays 2.
        dao.insertOrUpdateServing(s5);
        assertEquals(2, dao.getServingList().size());
        assertEquals(4, dao.getServingById(5).getNewMessageCount());

        dao.resetUnreadCount(5);
        assertEquals(0, dao.getServingById(5).getNewMessageCount());

        // Message for serving 5 with makeDate 1234. The call raises unread from 0 to 1, and the
        // stored row takes 1234 as both its modify time and its last message's date.
        Serving updated = dao.updateOneServing(message(5, 0, 1234L), true);
        assertEquals(1, updated.getNewMessageCount());
        Serving stored = dao.getServingById(5);
        assertEquals(1, stored.getNewMessageCount());
        assertEquals(1234L, stored.getModifyTime());
        assertEquals(1234L, stored.getLastMessage().getMakeDate());

        dao.deleteServing(9);
        assertNull(dao.getServingById(9));
        assertEquals(1, dao.getServings().size());
    }

    @Test
    public void sendingMessageWithUnknownJobIsShownAsFailed() {
        // As the test name says, a message stored with status 2 and a job id reads back as status
        // 1 (failed). A status of 0 is unchanged.
        dao.insertOrUpdateServing(serving(5, 0, message(5, 2, 10L)));
        dao.insertOrUpdateServing(serving(6, 0, message(6, 0, 10L)));

        assertEquals(1, dao.getServingById(5).getLastMessage().getSendStatus());
        assertEquals(0, dao.getServingById(6).getLastMessage().getSendStatus());
        // Index 1 is serving 5 in both listings, and both listings apply the same status.
        assertEquals(1, ((Serving) dao.getServings().get(1)).getLastMessage().getSendStatus());
        assertEquals(1, ((Serving) dao.getServingList().get(1)).getLastMessage().getSendStatus());
    }

    @Test
    public void rowsBelongToTheLoggedInUser() {
        dao.insertOrUpdateServing(serving(5, 2, null));
        // User 8 cannot see user 7's serving 5.
        loginAs(8);
        assertTrue(dao.getServings().isEmpty());
        assertNull(dao.getServingById(5));
        dao.insertOrUpdateServing(serving(5, 1, null));
        // Clears only user 8's rows. User 7's serving 5 keeps its 2 unread.
        dao.clearServings();

        loginAs(7);
        assertEquals(1, dao.getServingList().size());
        assertEquals(2, dao.getServingById(5).getNewMessageCount());
    }

    private static void loginAs(int userId) {
        App.cacheAuthInfo(new Auth("token" + userId, new User(userId, "user" + userId, null)), true);
    }

    private Serving serving(int id, int unread, ServingMessage last) {
        // Gson sets only id and name. The helpers fill in the rest.
        Serving s = gson.fromJson("{\"id\":" + id + ",\"name\":\"服务" + id + "\"}", Serving.class);
        s.setNewMessageCount(unread);
        s.setLastMessage(last);
        return s;
    }

    private ServingMessage message(int servingId, int sendStatus, long makeDate) {
        // Every message carries the same job id, 424242.
        return gson.fromJson("{\"servingId\":" + servingId + ",\"sendStatus\":" + sendStatus
                + ",\"jobId\":424242,\"makeDate\":" + makeDate + "}", ServingMessage.class);
    }
}
