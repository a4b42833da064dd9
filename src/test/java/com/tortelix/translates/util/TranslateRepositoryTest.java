/*
 * Tests how TranslateRepository keeps history and favourites, and how the CountdownTimer singleton
 * reports its ticks. History lists the newest record first. Saving text that matches an existing
 * record's text and both languages moves that record to the top instead of adding a new one. A
 * favourite flag is kept only after update writes it. Favourites survive clearing the history, and
 * a cleared favourite comes back with its flag when the same text is saved again.
 */
package com.tortelix.translates.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.bean.TranslateInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The history and favourite rules, and the countdown the sign-in button follows. */
public class TranslateRepositoryTest extends AppTestSupport {

    /**
     * Reduces records to their source text so that order can be compared as a plain list.
     */
    private static List<String> texts(List<TranslateInfo> infos) {
        List<String> texts = new ArrayList<>();
        for (TranslateInfo info : infos) texts.add(info.getText());
        return texts;
    }

    @Test
    public void savingAMatchingTranslationMovesItsRecordToTheTop() {
        TranslateInfo first = TranslateRepository.saveTranslate(new TranslateInfo("a", "zh", "en", "A"));
        TranslateRepository.saveTranslate(new TranslateInfo("b", "zh", "en", "B"));
        TranslateInfo other = new TranslateInfo("a", "zh", "jp", "A");  // another target: another record
        // A new record comes back as the very object that was passed in.
        assertSame(other, TranslateRepository.saveTranslate(other));
        // The newest record is first. The second "a" targets jp, so it does not match the first
        // and both records stay.
        assertEquals(List.of("a", "b", "a"), texts(TranslateRepository.getHistory()));

        TranslateInfo again = TranslateRepository.saveTranslate(new TranslateInfo("b", "zh", "en", "B"));
        // Saving b again moves its record to the top instead of adding one, so the size stays at
        // 3.
        assertEquals(List.of("b", "a", "a"), texts(TranslateRepository.getHistory()));
        assertEquals(3, TranslateRepository.getHistory().size());
        assertNotEquals(first.getID(), again.getID());
    }

    @Test
    public void clearingKeepsFavouritesOutOfHistoryUntilSavedAgain() {
        TranslateInfo favourite = TranslateRepository.saveTranslate(new TranslateInfo("a", "zh", "en", "A"));
        favourite.setStore(1);
        // setStore only changes the object, and update writes the flag. That is why c, flagged
        // without update, is not among the favourites.
        favourite.update(favourite.getID());
        TranslateRepository.saveTranslate(new TranslateInfo("b", "zh", "en", "B"));
        TranslateRepository.saveTranslate(new TranslateInfo("c", "zh", "en", "C")).setStore(1);
        assertEquals(List.of("a"), texts(TranslateRepository.getFavorites()));

        TranslateRepository.clearHistory();
        assertTrue(TranslateRepository.getHistory().isEmpty());
        // Clearing empties the history but keeps the favourite record.
        assertEquals(List.of("a"), texts(TranslateRepository.getFavorites()));

        TranslateInfo back = TranslateRepository.saveTranslate(new TranslateInfo("a", "zh", "en", "A"));
        // Saving matching text after a clear brings back the favourite record with its flag still
        // 1.
        assertEquals(1, back.getStore());
        assertEquals(List.of("a"), texts(TranslateRepository.getHistory()));
        TranslateRepository.deleteTranslate(back);
        // Deleting the record takes it out of the favourites too.
        assertTrue(TranslateRepository.getFavorites().isEmpty());
    }

    @Test
    public void theCountdownTicksEachSecondThenFinishes() {
        List<String> events = new ArrayList<>();
        // getInstance returns a shared timer, and setListener replaces whatever listener an
        // earlier caller set.
        CountdownTimer timer = CountdownTimer.getInstance();
        timer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long remainingSeconds) {
                events.add("" + remainingSeconds);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        timer.start(3);
        await(() -> events.contains("finish"));
        // Ticks run from the start value down to 1, with no tick for 0, and finish comes last.
        assertEquals(List.of("3", "2", "1", "finish"), events);
    }
}
