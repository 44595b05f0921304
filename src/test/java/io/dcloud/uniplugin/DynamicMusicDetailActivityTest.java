package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Tracks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.dcloud.host.Host;
import io.dcloud.uniplugin.view.AbDialog;
import io.dcloud.uniplugin.view.CommonTimeHintDialog;
import io.dcloud.uniplugin.view.EqualizerSetDialog;
import io.dcloud.uniplugin.view.QpxxDialog;
import io.dcloud.uniplugin.view.SpeedDialog;
import io.dcloud.uniplugin.view.TiaoyinDialog1;
import io.dcloud.uniplugin.view.WsbdDialog;

@RunWith(RobolectricTestRunner.class)
public class DynamicMusicDetailActivityTest {
    /**
     * Fifteen names: the accompaniment, the twelve keys from A to bA/#G, then the two vocal
     * tracks. With the video group first, the name at index i is player track group i + 1.
     */
    private static final String KEYS_TRACKS = "[\"伴奏\",\"A\",\"#A/bB\",\"B\",\"C\",\"#C/bD\",\"D\",\"bE/#D\",\"E\",\"F\",\"bG/#F\",\"G\",\"bA/#G\",\"示范\",\"原唱\"]";
    private ActivityController<DynamicMusicDetailActivity> controller;
    private DynamicMusicDetailActivity screen;

    @After
    public void tearDown() {
        // Also called in the middle of some tests before a second open, so each screen is paused,
        // stopped and destroyed before the next one is built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each pass advances the main looper by 20 ms and sleeps 5 ms of real time so the player's own
     * threads can move on. After 1500 passes (30 s of looper time) the final assert fails the test
     * instead of hanging it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Advances looper time in 20 ms steps, so run(500) is 25 steps. The short real sleep lets
     * background playback keep pace.
     */
    private static void run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** Opens the screen as playDynamicMusic does and waits until the player knows the duration. */
    private DynamicMusicDetailActivity open(String media, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicMusicDetailActivity.class)
                .putExtra("url", "examples/media/" + media).putExtra("title", "月亮河").putExtras(extras);
        controller = Robolectric.buildActivity(DynamicMusicDetailActivity.class, intent).setup();
        screen = controller.get();
        waitFor(this::loaded);
        return screen;
    }

    /** The one-time setup of the progress tick, once the player knows the duration, is done. */
    private boolean loaded() {
        // Unboxing, so the screen must already hold a non-null value here.
        return !(Boolean) field(screen, "isPlayIndex");
    }

    private DynamicMusicDetailActivity open() throws Exception {
        return open("score.mov", new Intent().putExtra("pitch", 2).putExtra("old_pitch", "C调")
                .putExtra("trackList", "[\"伴奏\",\"示范\",\"原唱\"]").putExtra("score", "1=C 4/4"));
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at superclasses. Any
            // reflective failure becomes an unchecked exception that fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ExoPlayer exo() {
        return (ExoPlayer) field(screen.mMediaController, "player");
    }

    /** The index of the one selected audio track in the player's track list (video first). */
    private int selectedAudioTrack() {
        List<Tracks.Group> groups = exo().getCurrentTracks().getGroups();
        // Group 0 is the video, so the search starts at 1. It returns -1 when no audio group is
        // selected.
        for (int i = 1; i < groups.size(); i++) {
            if (groups.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item views of a dialog's list, after a layout pass. */
    private static <T extends View> List<T> items(Dialog dialog, int id) {
        RecyclerView list = dialog.findViewById(id);
        // RecyclerView binds no holders until measured and laid out. 4000 px is tall enough for
        // every item to get a holder; otherwise findViewHolderForAdapterPosition returns null and
        // the loop throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        List<T> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            @SuppressWarnings("unchecked")
            T item = (T) list.findViewHolderForAdapterPosition(i).itemView;
            items.add(item);
        }
        return items;
    }

    private static List<String> labels(List<TextView> items) {
        List<String> labels = new ArrayList<>();
        for (TextView item : items) {
            labels.add(item.getText().toString());
        }
        return labels;
    }

    private List<String> trackButtons() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.rgModes.getChildCount(); i++) {
            names.add(((RadioButton) screen.rgModes.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void openingShowsTheTitleLoadsAndPlaysInTheGivenKey() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicMusicDetailActivity.class)
                .putExtra("url", "examples/media/score.mov").putExtra("title", "月亮河").putExtra("pitch", 2).putExtra("old_pitch", "C调");
        controller = Robolectric.buildActivity(DynamicMusicDetailActivity.class, intent).setup();
        screen = controller.get();
        assertEquals("月亮河", text(R.id.tv_title));
        assertTrue(dialog().isShowing());
        waitFor(this::loaded);
        assertFalse(dialog().isShowing());
        // The seek bar works in milliseconds, so the 2 s clip gives a maximum of 2000.
        assertEquals(2000, screen.seekBar.getMax());
        assertEquals("00:02", text(R.id.act_audio_player_total_timeId));
        assertEquals("调音：D", text(R.id.tv_tiaoyin));
        // Pitch factor is 2^(semitones/12): 2 semitones gives about 1.1225.
        assertEquals(Math.pow(2, 2 / 12.0), exo().getPlaybackParameters().pitch, 0.001);
        assertTrue(exo().getPlayWhenReady());
        // Track group 1 is the first audio track, the accompaniment.
        assertEquals(1, selectedAudioTrack());
        // The score panel stays hidden because this intent has no "score" extra.
        assertEquals(View.GONE, screen.findViewById(R.id.lin_qpxx).getVisibility());
    }

    @Test
    public void thePlayButtonPausesAndResumes() throws Exception {
        open();
        click(R.id.iv_play);
        assertFalse(exo().getPlayWhenReady());
        long at = exo().getCurrentPosition();
        run(500);
        assertEquals(at, exo().getCurrentPosition());
        click(R.id.iv_play);
        assertTrue(exo().getPlayWhenReady());
    }

    @Test
    public void draggingTheSeekBarSeeksAndTheTickShowsTheTime() throws Exception {
        open();
        click(R.id.iv_play);
        // Setting the progress alone does not seek; only the stop-tracking callback does.
        screen.seekBar.setProgress(1500);
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, exo().getCurrentPosition());
        // 1500 ms shows as 00:01, because partial seconds are dropped.
        assertEquals("00:01", text(R.id.act_audio_player_current_play_timeId));
        // Changed without a seek, so the next progress tick must put the bar back to the paused
        // position of 1500.
        screen.seekBar.setProgress(0);
        waitFor(() -> screen.seekBar.getProgress() == 1500);
    }

    @Test
    public void theEndStopsOrLoops() throws Exception {
        open();
        assertEquals(getString(R.string.p_dq), text(R.id.tv_xh_dq));
        // In the default single-play mode the end stops playback and rewinds to 0.
        waitFor(() -> !exo().getPlayWhenReady());
        assertEquals(0, exo().getCurrentPosition());
        assertFalse(screen.isPlay);
        click(R.id.lin_xh_dq);
        assertEquals(getString(R.string.p_xh), text(R.id.tv_xh_dq));
        click(R.id.iv_play);
        waitFor(() -> exo().getCurrentPosition() > 1000);
        // Looping shows as the position wrapping below 1000 ms after passing it while playback
        // continues.
        waitFor(() -> exo().getCurrentPosition() < 1000 && exo().getPlayWhenReady());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void fullScreenTogglesAndFollowsRotation() throws Exception {
        open();
        click(R.id.exo_player_enter_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.GONE, screen.wrapper.getVisibility());
        assertEquals(View.GONE, screen.lin_top.getVisibility());
        click(R.id.view);
        assertEquals(View.VISIBLE, screen.lin_top.getVisibility());
        // Lets delayed work posted by the screen run before the next click.
        run(600);
        click(R.id.exo_player_enter_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(View.VISIBLE, screen.wrapper.getVisibility());
        run(2100);
        // Copies the current configuration so that only the orientation differs.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        assertEquals(View.GONE, screen.wrapper.getVisibility());
    }

    @Test
    public void aTapOnTheVideoTogglesTheSidePanelsAndBackCloses() throws Exception {
        open();
        click(R.id.view);
        assertEquals(View.GONE, screen.right_lin.getVisibility());
        click(R.id.view);
        assertEquals(View.VISIBLE, screen.right_lin.getVisibility());
        click(R.id.lin_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void trackButtonsAreNamedAndSwitchTheAudioTrack() throws Exception {
        open();
        // Button names come from trackList when given; otherwise from string resources.
        assertEquals(List.of("伴奏", "示范", "原唱"), trackButtons());
        ((RadioButton) screen.rgModes.getChildAt(2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Button index 2 maps to track group 3, the third audio track after the video group.
        assertEquals(3, selectedAudioTrack());
        tearDown();
        open("score.mov", new Intent());
        assertEquals(List.of(getString(R.string.acc1), getString(R.string.sf), getString(R.string.cp)), trackButtons());
        ((RadioButton) screen.rgModes.getChildAt(1)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selectedAudioTrack());
    }

    @Test
    public void withMoreThanTwelveTracksTheKeyTrackIsPlayed() throws Exception {
        open("score_keys.mov", new Intent().putExtra("old_pitch", "C").putExtra("ws_pitch", "E").putExtra("trackList", KEYS_TRACKS));
        // With more than twelve tracks the twelve key tracks collapse into one accompaniment
        // button labelled with ws_pitch.
        assertEquals(List.of("伴奏 E", "示范", "原唱"), trackButtons());
        waitFor(() -> exo().getPlayWhenReady());
        // "E" is at index 8 of KEYS_TRACKS, which is track group 9.
        assertEquals(9, selectedAudioTrack());
        ((RadioButton) screen.rgModes.getChildAt(2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // "原唱" is at index 14, which is group 15.
        assertEquals(15, selectedAudioTrack());
        ((RadioButton) screen.rgModes.getChildAt(0)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, selectedAudioTrack());
    }

    @Test
    public void theKeyDialogListsTwelveKeysAroundTheOriginalAndAppliesTheChoice() throws Exception {
        open();
        click(R.id.lin_tiaoyin);
        Dialog keys = dialog();
        assertTrue(keys instanceof TiaoyinDialog1);
        List<TextView> items = items(keys, R.id.recycler_view1);
        // Twelve keys starting at G for an original C. The original sits at index 5, shown as
        // activated. The current key D (C plus 2 semitones) is at index 7, shown as selected.
        assertEquals(List.of("G", "bA/#G", "A", "#A/bB", "B", "C", "#C/bD", "D", "bE/#D", "E", "F", "bG/#F"), labels(items));
        assertTrue(items.get(7).isSelected());
        assertTrue(items.get(5).isActivated());
        click(keys, R.id.lin_pitch_jia);
        // One semitone up from 2 gives 3, which is bE/#D.
        assertEquals("3", ((TextView) keys.findViewById(R.id.tv_pitch_show)).getText().toString());
        click(keys, R.id.tv_sure);
        assertEquals("调音：  bE/#D", text(R.id.tv_tiaoyin));
        assertEquals(Math.pow(2, 3 / 12.0), exo().getPlaybackParameters().pitch, 0.001);
        // Confirming broadcasts the new semitone count and key name together with the original
        // key.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("diaoAction_2", sent.getAction());
        assertEquals(3, sent.getIntExtra("pitch", 0));
        assertEquals("bE/#D", sent.getStringExtra("new_pitch"));
        assertEquals("C调", sent.getStringExtra("old_pitch"));
        click(R.id.lin_tiaoyin);
        click(dialog(), R.id.tv_reduction);
        assertEquals(1.0, exo().getPlaybackParameters().pitch, 0.001);
        // Reset returns to 0 semitones and a pitch factor of 1.0.
        assertEquals(0, screen.pitchSemi);
        // Index 9 is E in the list above.
        items(dialog(), R.id.recycler_view1).get(9).performClick();
        click(dialog(), R.id.tv_sure);
        assertEquals("调音：  E", text(R.id.tv_tiaoyin));
    }

    @Test
    public void theKeyListIsCentredOnEachOriginalKey() throws Exception {
        open("score.mov", new Intent().putExtra("pitch", -6).putExtra("old_pitch", "降B调"));
        click(R.id.lin_tiaoyin);
        List<TextView> items = items(dialog(), R.id.recycler_view1);
        // For 降B the list starts at F, with the original #A/bB at index 5. A pitch of -6 selects
        // index 0.
        assertEquals(List.of("F", "bG/#F", "G", "bA/#G", "A", "#A/bB", "B", "C", "#C/bD", "D", "bE/#D", "E"), labels(items));
        assertTrue(items.get(0).isSelected());
        click(dialog(), R.id.lin_pitch_jian);
        assertEquals("-5", ((TextView) dialog().findViewById(R.id.tv_pitch_show)).getText().toString());
        tearDown();
        // An unknown original key still starts counting from 0, so one step gives "1".
        open("score.mov", new Intent().putExtra("old_pitch", "X调"));
        click(R.id.lin_tiaoyin);
        click(dialog(), R.id.lin_pitch_jia);
        assertEquals("1", ((TextView) dialog().findViewById(R.id.tv_pitch_show)).getText().toString());
    }

    @Test
    public void theSpeedDialogStepsWithinItsBoundsAndResets() throws Exception {
        open();
        click(R.id.lin_sudu);
        Dialog speed = dialog();
        assertTrue(speed instanceof SpeedDialog);
        List<TextView> presets = items(speed, R.id.recycler_view);
        // The ninth and last preset is 1.2.
        assertEquals(9, presets.size());
        presets.get(8).performClick();
        assertEquals(1.2f, screen.ysIndex, 0.0001f);
        assertEquals(1.2f, exo().getPlaybackParameters().speed, 0.001f);
        assertEquals("音速：1.2", text(R.id.tv_ys));
        // Twelve steps up are more than needed, so the value stops at the upper bound 2.0.
        for (int i = 0; i < 12; i++) {
            click(speed, R.id.lin_pitch_jia);
        }
        assertEquals(2.0f, screen.ysIndex, 0.0001f);
        // Likewise, twenty steps down stop at the lower bound 0.5.
        for (int i = 0; i < 20; i++) {
            click(speed, R.id.lin_pitch_jian);
        }
        assertEquals(0.5f, screen.ysIndex, 0.0001f);
        assertEquals("0.5" + getString(R.string.b_ys), ((TextView) speed.findViewById(R.id.tv_pitch_show)).getText().toString());
        click(speed, R.id.tv_reduction);
        assertEquals(1.0f, exo().getPlaybackParameters().speed, 0.001f);
        assertEquals(getString(R.string.yinsu_zc), text(R.id.tv_ys));
    }

    @Test
    public void aSpeedChosenBeforeAnyKeyKeepsTheKey() throws Exception {
        open("score_keys.mov", new Intent().putExtra("trackList", KEYS_TRACKS));
        click(R.id.lin_sudu);
        items(dialog(), R.id.recycler_view).get(8).performClick();
        // No pitch extra was given, so the pitch stays at 1.0 while the speed changes.
        assertEquals(1.2f, exo().getPlaybackParameters().speed, 0.001f);
        assertEquals(1f, exo().getPlaybackParameters().pitch, 0.001f);
    }

    @Test
    public void theAccompanimentKeyDialogSelectsTheKeyTrack() throws Exception {
        open("score_keys.mov", new Intent().putExtra("old_pitch", "C").putExtra("ws_pitch", "C").putExtra("trackList", KEYS_TRACKS));
        // The accompaniment key control shows only when the key track list is in use.
        assertEquals(View.VISIBLE, screen.lz_wsbd.getVisibility());
        click(R.id.lz_wsbd);
        Dialog keys = dialog();
        assertTrue(keys instanceof WsbdDialog);
        List<TextView> items = items(keys, R.id.recycler_view);
        // Index 3 is C and index 5 is D, in the key order of KEYS_TRACKS without its first entry.
        assertTrue(items.get(3).isSelected() && items.get(3).isActivated());
        items.get(5).performClick();
        click(keys, R.id.tv_sure);
        // "D" is at index 6 of KEYS_TRACKS, which is track group 7.
        assertEquals(7, selectedAudioTrack());
        assertEquals("伴奏 D", trackButtons().get(0));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("diaoAction_3", sent.getAction());
        assertEquals("D", sent.getStringExtra("ws_pitch"));
    }

    @Test
    public void theAbDialogLoopsBetweenItsPointsAndRefusesEqualOnes() throws Exception {
        open();
        click(R.id.lin_ab);
        AbDialog ab = (AbDialog) dialog();
        assertEquals("00:00", ((TextView) ab.findViewById(R.id.tv_start_time)).getText().toString());
        // The default points are 500 and 1000 ms; 500 ms shows as 00:00.
        assertEquals("00:01", ((TextView) ab.findViewById(R.id.tv_end_time)).getText().toString());
        click(ab, R.id.tv_sure);
        assertEquals(500, screen.progressLow);
        assertEquals(1000, screen.progressHigh);
        // Confirming jumps straight to the loop start.
        assertEquals(500, exo().getCurrentPosition());
        // A time past the high point makes playback seek back to the low point.
        screen.refreshTime(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, exo().getCurrentPosition());
        click(R.id.lin_ab);
        AbDialog again = (AbDialog) dialog();
        io.dcloud.uniplugin.view.SeekBarPressure bar = again.findViewById(R.id.seek);
        // Moves the high point onto the low one. Equal points raise a toast and keep the dialog
        // open.
        bar.setProgressHigh(25);
        click(again, R.id.tv_sure);
        assertEquals(getString(R.string.start_not_end), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        click(again, R.id.tv_reduction);
        // Reset clears both points to 0.
        assertEquals(0, screen.progressLow);
        assertEquals(0, screen.progressHigh);
    }

    @Test
    public void theTimeEntryChecksItsInput() throws Exception {
        open();
        click(R.id.lin_ab);
        AbDialog ab = (AbDialog) dialog();
        // The AB dialog fills this field asynchronously, and the time entry depends on it.
        waitFor(() -> field(ab, "mediaPlayer") != null);
        click(ab, R.id.lin_start);
        CommonTimeHintDialog time = (CommonTimeHintDialog) dialog();
        EditText minutes = time.findViewById(R.id.input_edit1);
        EditText seconds = time.findViewById(R.id.input_edit2);
        minutes.setText("");
        seconds.setText("");
        // Empty minutes and seconds are refused with a toast.
        click(time, R.id.sure);
        assertEquals(getString(R.string.input_start_time), ShadowToast.getTextOfLatestToast());
        // 5 s is past the 2 s clip, so it is refused and the dialog stays open.
        seconds.setText("5");
        click(time, R.id.sure);
        assertEquals(getString(R.string.input_dy_time), ShadowToast.getTextOfLatestToast());
        assertTrue(time.isShowing());
        seconds.setText("1");
        click(time, R.id.sure);
        assertFalse(time.isShowing());
        assertEquals("00:01", ((TextView) ab.findViewById(R.id.tv_start_time)).getText().toString());
        click(ab, R.id.lin_end);
        CommonTimeHintDialog end = (CommonTimeHintDialog) dialog();
        ((EditText) end.findViewById(R.id.input_edit2)).setText("2");
        click(end, R.id.sure);
        click(ab, R.id.tv_sure);
        assertEquals(1000, screen.progressLow);
        // Entered seconds become milliseconds: 1 s gives 1000, 2 s gives 2000.
        assertEquals(2000, screen.progressHigh);
    }

    @Test
    public void theEqualizerChangesAreHeardAndKeptForTheNextOpening() throws Exception {
        open();
        click(R.id.lin_jhq);
        Dialog equalizer = dialog();
        assertTrue(equalizer instanceof EqualizerSetDialog);
        List<View> bands = items(equalizer, R.id.recycler_view);
        assertEquals(5, bands.size());
        ((SeekBar) bands.get(0).findViewById(R.id.sb_band_level)).setProgress(15 + 6);
        assertEquals(600, ((android.media.audiofx.Equalizer) field(screen, "mEqualizer")).getBandLevel((short) 0));
        click(equalizer, R.id.tv_sure);
        click(R.id.lin_jhq);
        List<View> reopened = items(dialog(), R.id.recycler_view);
        // The level survives closing the dialog and shows again on reopening.
        assertEquals("6", ((TextView) reopened.get(0).findViewById(R.id.tv_band_value)).getText().toString());
        click(dialog(), R.id.tv_reduction);
        List<View> reset = items(dialog(), R.id.recycler_view);
        assertEquals("0", ((TextView) reset.get(0).findViewById(R.id.tv_band_value)).getText().toString());
        assertEquals(0, ((android.media.audiofx.Equalizer) field(screen, "mEqualizer")).getBandLevel((short) 0));
    }

    @Test
    public void theScoreDialogShowsTheScore() throws Exception {
        open();
        // Shown here because open() passes a "score" extra.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_qpxx).getVisibility());
        click(R.id.lin_qpxx);
        assertTrue(dialog() instanceof QpxxDialog);
        assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains("1=C 4/4"));
        click(dialog(), R.id.iv_close);
        assertFalse(dialog().isShowing());
    }
}
