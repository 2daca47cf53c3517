/*
 * Robolectric tests of the quiz a lesson offers, of awards and their sharing, and of uploading the
 * user's learn progress and reading it back. takeQuiz reaches the quiz as a user would: it reads
 * lesson l2 to the end, goes back, taps the quiz button and builds LearnActivity from the intent
 * MainActivity started. It keeps MainActivity's controller in main so a test can resume the
 * lessons list. answer, shown and shared pick choices, read the result screen and unwrap the share
 * chooser. Shared awards are JPEG files in the cache folder, handed out through FileProvider.
 */
package com.renlenor.mybuilder.features.learn;

import static com.renlenor.mybuilder.features.learn.LearnScreens.row;
import static com.renlenor.mybuilder.features.learn.LearnScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.database.AppDatabase;
import com.renlenor.mybuilder.data.database.LearnDao;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.managers.DataManager;
import com.renlenor.mybuilder.features.learn.models.AwardUserState;
import com.renlenor.mybuilder.features.learn.models.LessonUserState;
import com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState;
import com.renlenor.mybuilder.features.learn.services.UploadLearnService;
import com.renlenor.mybuilder.features.main.MainActivity;
import com.renlenor.mybuilder.features.profile.awards.AwardsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LearnQuizTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Backend backend;
    /**
     * The same data the screens read and save, so the tests check awards, quiz and lesson states
     * here.
     */
    private final DataManager data = App.getDataManager();

    @BeforeClass
    public static void startStandIn() throws Exception {
        backend = StandIn.start(folder.getRoot());
    }

    @AfterClass
    public static void stopStandIn() {
        backend.stop();
    }

    @Before
    public void fillBucket() throws Exception {
        LearnScreens.reset(folder.getRoot());
        // FileProvider keeps each authority's folders in a static map: forget the last test's app.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The MainActivity controller that takeQuiz opened. It is null before takeQuiz, and lessons()
     * reads the list from it.
     */
    private ActivityController<MainActivity> main;

    /** The quiz screen as the quiz button of the lessons list opens it, once its lesson is read to the end. */
    private LearnActivity takeQuiz() {
        main = LearnScreens.learnTab(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/learn?path_id=p1&course_id=c1")));
        // Row 1 is lesson l2.
        row(lessons(), 1).performClick();
        RecyclerView sections = LearnScreens.child(main.get(), LessonDetailFragment.class).requireView().findViewById(R.id.rvSections);
        // l2 has a single section that fits on screen. Once the list cannot scroll down, the
        // lesson has been read to the end.
        StandIn.await(() -> sections.getAdapter().getItemCount() == 1 && !sections.canScrollVertically(1));
        main.get().onBackPressed();
        // Back on the list, the row must show 90% and the quiz button, the state a read but
        // unfinished lesson shows.
        StandIn.await(() -> texts(row(lessons(), 1)).contains("90%\nTake the quiz"));
        row(lessons(), 1).findViewById(R.id.bRetryQuiz).performClick();
        // Paused as it would be when another activity comes in front. A test resumes it later to
        // see the list update.
        main.pause();
        // The started intent is only recorded, so LearnActivity is built and set up from it by
        // hand.
        return Robolectric.buildActivity(LearnActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private RecyclerView lessons() {
        RecyclerView lessons = LearnScreens.child(main.get(), LessonsListFragment.class).requireView().findViewById(R.id.rvLessons);
        StandIn.await(() -> lessons.getAdapter().getItemCount() == 2);
        return lessons;
    }

    /** Picks the answers (in order, so a later one replaces an earlier) and goes on. */
    private static void answer(Activity quiz, String question, int... choices) {
        // Waits for the question text before clicking, so the radio buttons clicked belong to that
        // question.
        StandIn.await(() -> texts(quiz.findViewById(R.id.container)).contains(question));
        RadioGroup answers = quiz.findViewById(R.id.rgAnswers);
        // Each click checks one button of the RadioGroup, and a later click unchecks the earlier
        // one.
        for (int choice : choices) answers.getChildAt(choice).performClick();
        quiz.findViewById(R.id.bNext).performClick();
    }

    private static String shown(Activity activity, String text) {
        StandIn.await(() -> texts(activity.findViewById(R.id.container)).contains(text));
        return texts(activity.findViewById(R.id.container));
    }

    /** The file that the share chooser was handed, once it exists. */
    private static Uri shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the shared file's URI is that
        // intent's EXTRA_STREAM.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void aPassedQuizCongratulatesEarnsTheAwardCompletesTheLessonAndShares() {
        LearnActivity quiz = takeQuiz();
        // Choice 0 for the first question and choice 1 for the second are both right, giving 2/2.
        answer(quiz, "Two and two make?", 0);
        answer(quiz, "Which way is up?", 1);

        String congrats = shown(quiz, "Congratulations!");
        assertTrue(congrats, congrats.contains("2/2\nQuiz star\nYou passed the quiz Quick check."));
        StandIn.await(() -> data.getAwards().size() == 1);
        // Exactly one award is stored, for lesson l2, and equals compares it whole.
        assertEquals(new AwardUserState(1, "l2", "lesson", true), data.getAwards().get(0));
        StandIn.await(() -> data.getLessonUserState("l2").getCompleted());
        // All answers right gives the quiz q1 a progress of 1.
        assertEquals(1f, data.getQuizUserState("q1").getProgress(), 0);
        main.resume(); // back on the lessons list
        StandIn.await(() -> texts(row(lessons(), 1)).contains("Completed"));

        quiz.findViewById(R.id.bShare).performClick();
        // The file is named award_ followed by the award's kind and lesson id. It lies under
        // images in the cache folder and is served under the app's fileprovider authority.
        assertEquals(Uri.parse("content://com.renlenor.mybuilder.fileprovider/images/award_lessonl2.jpg"), shared(quiz));
        assertTrue(new File(quiz.getCacheDir(), "images/award_lessonl2.jpg").length() > 0);
    }

    @Test
    public void aFailedQuizShowsTheScoreEarnsNothingAndARetryReplacesTheAnswers() {
        LearnActivity quiz = takeQuiz();
        answer(quiz, "Two and two make?", 1, 0); // changed to the right answer
        answer(quiz, "Which way is up?", 0);

        String score = shown(quiz, "Almost there");
        assertTrue(score, score.contains("1/2\nQuiz star\nYou missed 1. Try the quiz again.\nRetry\nNot now"));
        assertEquals(View.GONE, quiz.findViewById(R.id.bShare).getVisibility());
        StandIn.await(() -> data.getQuizUserState("q1") != null);
        // One of two right gives 0.5, and no award is stored.
        assertEquals(0.5f, data.getQuizUserState("q1").getProgress(), 0);
        assertTrue(data.getAwards().isEmpty());

        quiz.findViewById(R.id.bRetry).performClick();
        // Retry finishes this quiz screen and starts a fresh one for the same lesson.
        assertTrue(quiz.isFinishing());
        LearnActivity retry = Robolectric.buildActivity(LearnActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        answer(retry, "Two and two make?", 0);
        answer(retry, "Which way is up?", 1);
        shown(retry, "Congratulations!");
        LearnDao dao = AppDatabase.getInstance(retry).learnDao();
        // After the retry exactly two answers are stored, one per question, so the retry replaced
        // the earlier answers instead of adding to them.
        StandIn.await(() -> dao.getQuizzesAnswers().equals(Arrays.asList(
                new QuizAnswerUserState(11, "q1", 1), new QuizAnswerUserState(22, "q1", 2))));
        assertEquals(1f, data.getQuizUserState("q1").getProgress(), 0);
        StandIn.await(() -> data.getAwards().size() == 1);
    }

    @Test
    public void progressIsUploadedToTheBucketAndReadBackOnAFreshInstall() throws Exception {
        Context app = App.getInstance();
        AppConfigManager.getInstance().setUserUUID("u2");
        data.addLesson(new LessonUserState("l1", "c1", true, 1f));
        // Opened without a link, then switched to the Learn tab by its bottom navigation item.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.nav_learn);
        LearnScreens.idle();
        main.pause().stop(); // leaving the Learn tab saves the progress for upload

        // The saved progress file is named by the learn id and kept in the app's files folder.
        File saved = app.getFileStreamPath("u2.json");
        StandIn.await(saved::exists); // and the upload is enqueued: run its work
        UploadLearnService service = Robolectric.buildService(UploadLearnService.class).create().get();
        // onHandleWork is invoked by reflection with the saved file's URI under file_path, running
        // the upload on this thread as the enqueued work would.
        Method work = UploadLearnService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtra("file_path", saved.toURI().toString()));
        File uploaded = new File(LearnScreens.bucket(folder.getRoot()), "user_state/u2.json");
        // The upload writes user_state/u2.json to the bucket and deletes the local file
        // afterwards.
        StandIn.await(() -> uploaded.exists() && !saved.exists());

        data.deleteUserState();
        assertNull(data.getLessonUserState("l1"));
        new LearnViewModel().fetchUserState();
        StandIn.await(() -> data.getLessonUserState("l1") != null);
        assertTrue(data.getLessonUserState("l1").getCompleted());
    }

    @Test
    public void progressThatCannotBeWrittenIsNotUploaded() {
        Context app = App.getInstance();
        AppConfigManager.getInstance().setUserUUID("u3");
        // A directory at the file's path makes the write fail.
        assertTrue(app.getFileStreamPath("u3.json").mkdirs());
        new SaveUserProgressToFileTask(app).run();
        // No job is pending under id 1, so nothing was enqueued for upload.
        assertNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1));
    }

    @Test
    public void awardsListTheEarnedFirstAndShowTheirLessonsHint() {
        // Award 2 is earned for lesson l1, and the list shows it, First reader, before the
        // unearned Quiz star.
        data.addAward(new AwardUserState(2, "l1", "lesson", true));
        AwardsActivity awards = Robolectric.buildActivity(AwardsActivity.class).setup().get();
        assertEquals("First reader\n", texts(row(awardList(awards), 0)));
        assertEquals("Quiz star\n", texts(row(awardList(awards), 1)));

        row(awardList(awards), 1).performClick();
        // An unearned award's detail shows which lesson earns it and hides the share button.
        assertTrue(shown(awards, "Complete the lesson Check yourself to earn this award.").startsWith("Award\nQuiz star\n"));
        assertEquals(View.GONE, awards.findViewById(R.id.bShare).getVisibility());
        awards.onBackPressed();
        row(awardList(awards), 0).performClick();
        shown(awards, "You completed the lesson Welcome.");
        awards.findViewById(R.id.bShare).performClick();
        // Only the path is checked here, the file name being built from the award's kind and
        // lesson id as before.
        assertEquals("/images/award_lessonl1.jpg", shared(awards).getPath());
        assertTrue(new File(awards.getCacheDir(), "images/award_lessonl1.jpg").length() > 0);
    }

    private static RecyclerView awardList(Activity awards) {
        // Waits until the list view exists and its adapter holds both awards.
        StandIn.await(() -> awards.findViewById(R.id.rvAwards) != null
                && ((RecyclerView) awards.findViewById(R.id.rvAwards)).getAdapter().getItemCount() == 2);
        return awards.findViewById(R.id.rvAwards);
    }

    @Test
    public void withNoAwardsTheListSaysSo() {
        // Without the catalogue's awards file, the list falls back to its empty message.
        new File(LearnScreens.bucket(folder.getRoot()), "1/p1/v1/1/awards.json").delete();
        AwardsActivity awards = Robolectric.buildActivity(AwardsActivity.class).setup().get();
        shown(awards, "No awards yet.");
    }
}
