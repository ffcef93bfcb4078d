/*
 * Checks how RadioPlayService steps through what it plays: an audio list given to playMusic, and a
 * channel's programme guide given to playLiveBack. In the guide, next and previous move between
 * programmes and choose a catch-up address, the live address or no move at all. Each test gets a
 * freshly created service. ShadowMediaPlayer treats every source as a one-minute clip that is
 * ready at once, so playback starts without real media.
 */
package com.android.jsbcmasterapp.service;

import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayServiceTest {
    /**
     * Prefix of every source address; the tests assert the service's url against strings built
     * from it.
     */
    private static final String LINE = "http://127.0.0.1:1/radio/";
    private RadioPlayService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(RadioPlayService.class).create().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private static AudioBean audio(String title) {
        AudioBean audio = new AudioBean();
        // The title doubles as globalId, so getId and getPlayEpg can both be checked against the
        // same letter.
        audio.globalId = title;
        audio.title = title;
        audio.playUrl = LINE + title + ".wav";
        return audio;
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheList() {
        List<AudioBean> list = new ArrayList<>();
        list.add(audio("a"));
        list.add(audio("b"));
        service.playMusic(list, 0);
        // At index 0, previous reports false and the service stays on a.
        assertFalse(service.previous());
        assertEquals("a", service.getPlayEpg());
        assertTrue(service.next());
        assertEquals(LINE + "b.wav", service.url);
        // At the last entry, next reports false and the service stays on b.
        assertFalse(service.next());
        assertEquals("b", service.getId());
    }

    /** A past programme plays as catch-up, the one airing live, and a future one not at all. */
    @Test
    public void skippingThroughTheGuidePlaysCatchUpOrLiveAndNeverTheFuture() {
        long now = System.currentTimeMillis(), hour = 3_600_000L;
        StringBuilder programmes = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Programmes start at now−3h, now−1h and now+1h and each lasts two hours: p0 has
            // ended, p1 is airing and p2 lies in the future.
            long start = now + (2 * i - 3) * hour;
            programmes.append(i > 0 ? "," : "").append("{\"ID\":\"p").append(i).append("\",\"ProgramName\":\"p").append(i)
                    .append("\",\"timeStamp\":").append(start).append(",\"endTimeStamp\":").append(start + 2 * hour).append("}");
        }
        ChannelDetailBean channel = HomBiz.gson.fromJson("{\"extraId\":\"7001\",\"channelName\":\"c\",\"liveInfo\":{\"data\":[{\"playInfos\":"
                + "[{\"type\":\"hls\",\"url\":\"" + LINE + "live\",\"replayUrl\":\"" + LINE + "replay\"}]}]},"
                + "\"epg\":{\"EPG\":[{\"Date\":\"d\",\"Data\":[" + programmes + "]}]}}", ChannelDetailBean.class);
        List<EPGDetailBean> day = channel.epg.EPG.get(0).Data;

        service.playLiveBack(channel, day.get(0), 0, 0);
        // Catch-up for p0 is the replay address with start and end in seconds; the end equals p1's
        // start because the slots are back to back.
        assertEquals(LINE + "replay?starttime=" + day.get(0).timeStamp / 1000 + "&endtime=" + day.get(1).timeStamp / 1000 + "&find=2", service.url);
        assertFalse(service.previous());
        assertTrue(service.next());
        assertEquals(LINE + "live", service.url);
        assertEquals(1, service.getCurrenPlayIndex());
        // p2 has not started, so next refuses and p1 keeps playing.
        assertFalse(service.next());
        assertEquals("p1", service.getPlayEpg());
        // Going back to the ended p0 switches to its catch-up address again.
        assertTrue(service.previous());
        assertEquals(0, service.getCurrenPlayIndex());
        assertTrue(service.url.startsWith(LINE + "replay?"));
    }
}
