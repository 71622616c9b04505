/*
 * Checks that MessageDatabase keeps one favourite per key: a second save under the same key
 * replaces the text instead of adding a row, getFavorites returns one Item per key, and
 * removeFavorite returns how many rows it deleted, so removing an absent key gives 0.
 */
package com.dralelix.net.wowsmsgs.database;

import com.dralelix.net.wowsmsgs.AppTest;
import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.models.firebase.Item;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class MessageDatabaseTest extends AppTest {

    @Test
    public void aKeyIsSavedOnceAndRemovedWhole() {
        MessageDatabase favourites = new MessageDatabase(MsgApplication.getInstance());
        favourites.saveFavorite("k1", "5", "first text");
        favourites.saveFavorite("k1", "5", "second text");
        favourites.saveFavorite("k2", "6", "other");
        assertEquals(1, favourites.countFavorite("k1"));
        List<Item> saved = favourites.getFavorites();
        assertEquals(2, saved.size());
        // The list order is not fixed, so the k1 item is found by its key before its message is
        // read.
        assertEquals("second text", saved.get(saved.get(0).getKey().equals("k1") ? 0 : 1).getMessage());
        assertEquals(1, favourites.removeFavorite("k1"));
        assertEquals(0, favourites.removeFavorite("k1"));
        assertEquals(0, favourites.countFavorite("k1"));
        assertEquals("6", favourites.getFavorites().get(0).getGroup_id());
    }
}
