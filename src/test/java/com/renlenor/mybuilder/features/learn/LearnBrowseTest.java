/*
 * Robolectric tests that walk the Learn tab of MainActivity through paths, courses, lessons and
 * lesson detail, checking row texts, progress bars and the screen each click opens. One Backend
 * runs for the whole class over a temporary folder, and before each test LearnScreens.reset
 * refills that folder with the learn catalogue. A file a test writes or deletes there therefore
 * changes what the app fetches in that test only. Progress is checked through the DataManager from
 * App: lesson progress rises with scrolling, and the tests check course and path progress against
 * means of their parts. Several tests enter through learn links whose query carries path, course
 * and lesson ids.
 */
package com.renlenor.mybuilder.features.learn;

import static com.renlenor.mybuilder.features.learn.LearnScreens.child;
import static com.renlenor.mybuilder.features.learn.LearnScreens.openLearn;
import static com.renlenor.mybuilder.features.learn.LearnScreens.row;
import static com.renlenor.mybuilder.features.learn.LearnScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.managers.DataManager;
import com.renlenor.mybuilder.features.image_viewer.ImageGalleryActivity;
import com.renlenor.mybuilder.features.learn.models.CourseUserState;
import com.renlenor.mybuilder.features.learn.models.Lesson;
import com.renlenor.mybuilder.features.learn.models.LessonUserState;
import com.renlenor.mybuilder.features.learn.models.Path;
import com.renlenor.mybuilder.features.learn.models.PathUserState;
import com.renlenor.mybuilder.features.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/**
 * Robolectric simulates activities, views and the main looper on the JVM, so tests move the looper
 * on by hand through LearnScreens.idle and wait on conditions with StandIn.await.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnBrowseTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Backend backend;
    /**
     * These are the data the screens also read, so states added here show up in the rows, and
     * states the screens save can be read back here.
     */
    private final DataManager data = App.getDataManager();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Started once per class, because the folder it is given is emptied and refilled before
        // every test instead of being replaced.
        backend = StandIn.start(folder.getRoot());
    }

    @AfterClass
    public static void stopStandIn() {
        backend.stop();
    }

    @Before
    public void fillBucket() throws Exception {
        // Wipes the whole folder, deepest paths first so directories are empty when deleted, then
        // copies the catalogue in again. This undoes any deletion or overwrite done by the
        // previous test.
        LearnScreens.reset(folder.getRoot());
    }

    /**
     * Lists fill only after their fetch returns, so this waits for an adapter holding rows.
     * Without the wait, row() and item counts would see an empty list. A test expecting an empty
     * list must read the adapter itself, as the last test does.
     */
    private static RecyclerView list(View screen, int id) {
        RecyclerView list = screen.findViewById(id);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void pathsOfTheMarketAndLanguageShowTheirCoursesAndProgress() {
        // A stored progress of 0.5 for p1 is what the path row's SeekBar shows as 50 below.
        data.addPath(new PathUserState("p1", 0.5f));
        MainActivity main = openLearn(new Intent());

        RecyclerView paths = list(main.findViewById(R.id.llPaths), R.id.rvPaths);
        assertEquals(2, paths.getAdapter().getItemCount()); // the banners, then the one path of market 1 and language 1
        ViewPager banners = row(paths, 0).findViewById(R.id.vpBanners);
        // The banner pager gets its page later than its row exists, hence a wait for its single
        // page.
        StandIn.await(() -> banners.getAdapter().getCount() == 1);
        View path = row(paths, 1);
        assertTrue(texts(path), texts(path).contains("Basics\n2 Courses"));
        assertEquals(50, ((SeekBar) path.findViewById(R.id.sbPathProgress)).getProgress());

        // Clicking the path row replaces the Learn tab's inner screen, and child waits until that
        // screen is a CourseListFragment.
        path.performClick();
        child(main, CourseListFragment.class);
    }

    @Test
    public void coursesShowTheirLessonCountsFeaturedOnesWideAndOpenTheirLessons() {
        MainActivity main = openLearn(new Intent());
        // Row 1 is the path, because row 0 holds the banners.
        row(list(main.findViewById(R.id.llPaths), R.id.rvPaths), 1).performClick();
        RecyclerView courses = list(child(main, CourseListFragment.class).requireView(), R.id.rvCourses);
        // Three rows: row 0 shows the path title Basics, and rows 1 and 2 are its two courses.
        StandIn.await(() -> courses.getAdapter().getItemCount() == 3);

        assertTrue(texts(row(courses, 0)).contains("Basics"));
        assertTrue(texts(row(courses, 1)).contains("Getting started\n2 lessons"));
        assertTrue(texts(row(courses, 2)).contains("Going on\n1 lessons"));
        GridLayoutManager grid = (GridLayoutManager) courses.getLayoutManager();
        // The course at position 1 takes two spans of the grid, while the one at position 2 takes
        // one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));

        row(courses, 2).performClick();
        View lessons = child(main, LessonsListFragment.class).requireView();
        assertTrue(texts(lessons).contains("Going on"));
    }

    @Test
    public void lessonsShowNumberTimeProgressBadgesAndTheQuizButton() {
        // l1 is completed and l2 stopped at 0.9 without being completed, which gives the first row
        // its Completed badge and the second its 90% and quiz button.
        data.addLesson(new LessonUserState("l1", "c1", true, 1f));
        data.addLesson(new LessonUserState("l2", "c1", false, 0.9f));
        // A link with a path and a course id opens the lessons list of c1 directly, skipping the
        // path and course lists.
        MainActivity main = openLearn(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/learn?path_id=p1&course_id=c1")));
        RecyclerView lessons = list(child(main, LessonsListFragment.class).requireView(), R.id.rvLessons);

        View first = row(lessons, 0);
        assertTrue(texts(first), texts(first).contains("Lesson 1 • 5 min\nWelcome\nWhat you will learn\nCompleted"));
        View second = row(lessons, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.llBadgeQuizContainer).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.llBadgeBadgeContainer).getVisibility());
        assertTrue(texts(second), texts(second).contains("Lesson 2 • 3 min\nCheck yourself\nA short quiz\n90%\nTake the quiz"));

        second.findViewById(R.id.bRetryQuiz).performClick();
        // Robolectric records started activities instead of launching them. The next one must be
        // LearnActivity, carrying the lesson as a Parcelable under extra:lesson.
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("l2", quiz.<Lesson>getParcelableExtra("extra:lesson").getUuid());

        first.performClick();
        child(main, LessonDetailFragment.class);
    }

    @Test
    public void lessonDetailShowsItsSectionsAndReadingToTheEndCompletesIt() {
        MainActivity main = openLearn(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/learn?path_id=p1&course_id=c1")));
        // Opens lesson l1 from the first row of the lessons list of c1.
        row(list(child(main, LessonsListFragment.class).requireView(), R.id.rvLessons), 0).performClick();
        RecyclerView sections = list(child(main, LessonDetailFragment.class).requireView(), R.id.rvSections);

        // Rows 0 to 4 are a heading, a paragraph, a quote in curly quotes, a numbered list and a
        // bulleted list, and row 6 holds an image carousel.
        assertEquals(11, sections.getAdapter().getItemCount());
        assertEquals("Welcome aboard\n", texts(row(sections, 0)));
        assertEquals("Learning starts here.\n", texts(row(sections, 1)));
        assertEquals("\u201CSmall steps\u201D\n", texts(row(sections, 2)));
        assertEquals("1. Read\n2. Try\n", texts(row(sections, 3)));
        assertEquals("\u2022 Ask\n\u2022 Share\n", texts(row(sections, 4)));
        ViewPager carousel = row(sections, 6).findViewById(R.id.vpCarousel);
        StandIn.await(() -> carousel.getChildCount() > 0);
        // Tapping the first carousel page opens the gallery. Its start index is read with a
        // default of -1, so a missing extra would fail the check against 0.
        carousel.getChildAt(0).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("extra:current:item", -1));

        // Scrolling to the last section and waiting until the list cannot move further down is
        // what counts as reading to the end. Going back then saves the progress.
        sections.scrollToPosition(10);
        StandIn.await(() -> !sections.canScrollVertically(1));
        main.onBackPressed();
        StandIn.await(() -> texts(row(list(child(main, LessonsListFragment.class).requireView(), R.id.rvLessons), 0)).contains("Completed"));
        StandIn.await(() -> data.getLessonUserState("l1").getCompleted());
        assertEquals(1f, data.getLessonUserState("l1").getProgress(), 0);
        // Course and path progress are read only after the path state exists, so the test waits
        // for that first.
        StandIn.await(() -> data.getPathUserState("p1") != null);
        assertEquals(0.5f, data.getCourseUserState("c1").getProgress(), 0.001); // l1 done, l2 not begun
        assertEquals(0.5f, data.getPathUserState("p1").getProgress(), 0.001);

        main.onBackPressed();
        RecyclerView courses = list(child(main, CourseListFragment.class).requireView(), R.id.rvCourses);
        // Going back twice shows the updated 50 on the course row and then on the path row, read
        // from their SeekBars.
        StandIn.await(() -> ((SeekBar) row(courses, 1).findViewById(R.id.sbCourseProgress)).getProgress() == 50);
        main.onBackPressed();
        RecyclerView paths = list(main.findViewById(R.id.llPaths), R.id.rvPaths);
        StandIn.await(() -> ((SeekBar) row(paths, 1).findViewById(R.id.sbPathProgress)).getProgress() == 50);
    }

    @Test
    public void lessonProgressIsCappedUntilFinishedAndCoursesAndPathsTakeTheMean() {
        // Drives the LearnViewModel directly, without a screen, to check the progress arithmetic
        // step by step.
        LearnViewModel vm = new LearnViewModel();
        vm.getSelectedPath();
        vm.getSelectedLesson();
        // LearnScreens.idle then runs pending main-looper work for 50 ms after the path is opened.
        vm.openPath(new Path("p1", "Basics", "p1.png", 2, 0f, Arrays.asList("1"), "1"));
        LearnScreens.idle();
        // l2 at 0 is the second lesson of c1, and c2 at 1 is the second course of p1. They are the
        // other terms of the means checked below.
        data.addLesson(new LessonUserState("l2", "c1", false, 0f));
        data.addCourse(new CourseUserState("c2", "p1", 1f));
        vm.openLessonDetail(new Lesson("l1", "c1", "Welcome", 1, "", false, false, "5 min", 0f, null, new ArrayList<>(), null));

        // resetScroll starts the reading point from nothing, and each saveScroll keeps the
        // furthest point seen so far.
        vm.resetScroll();
        vm.saveScroll(0.5f);
        vm.saveScroll(0.3f); // scrolling back up keeps the furthest point
        vm.saveLessonProgress();
        StandIn.await(() -> data.getPathUserState("p1") != null);
        assertEquals(0.45f, data.getLessonUserState("l1").getProgress(), 0.001); // scrolling counts 90 %
        assertEquals(0.225f, data.getCourseUserState("c1").getProgress(), 0.001); // (0.45 + 0) / 2
        assertEquals(0.6125f, data.getPathUserState("p1").getProgress(), 0.001); // (0.225 + 1) / 2

        // A full scroll gives 1 times 0.9 = 0.9, so scrolling alone never completes a lesson.
        vm.saveScroll(1f);
        vm.saveLessonProgress();
        StandIn.await(() -> data.getLessonUserState("l1").getProgress() > 0.5f);
        assertEquals(0.9f, data.getLessonUserState("l1").getProgress(), 0.001);
        assertFalse(data.getLessonUserState("l1").getCompleted());

        // Only finishLesson lifts the lesson past the 0.9 cap, to 1 and completed.
        vm.finishLesson();
        vm.saveLessonProgress();
        StandIn.await(() -> data.getPathUserState("p1").getProgress() == 0.75f); // c1 (1 + 0) / 2, then (0.5 + 1) / 2
        assertTrue(data.getLessonUserState("l1").getCompleted());
        assertEquals(1f, data.getLessonUserState("l1").getProgress(), 0);
    }

    @Test
    public void theUsersStoredProgressReplacesTheLocalOne() throws Exception {
        // The learn id u1 names the stored file user_state/u1.json in the bucket, which opening
        // Learn fetches.
        AppConfigManager.getInstance().setUserUUID("u1");
        // A local state absent from the stored file. It is gone afterwards, so the stored progress
        // replaces the local one instead of being merged into it.
        data.addLesson(new LessonUserState("old", "c9", false, 0.2f));
        LearnScreens.write(new File(LearnScreens.bucket(folder.getRoot()), "user_state/u1.json"),
                "{'lessons': [{'uuid': 'l1', 'course_uuid': 'c1', 'completed': true, 'progress': 1}], 'paths': [{'uuid': 'p1', 'progress': 0.5}]}");
        openLearn(new Intent());

        StandIn.await(() -> data.getLessonUserState("l1") != null && data.getPathUserState("p1") != null);
        assertNull(data.getLessonUserState("old"));
        assertEquals(0.5f, data.getPathUserState("p1").getProgress(), 0);
    }

    @Test
    public void aFirstUseMakesTheLearnIdAndStoresItOnTheUsersProfile() throws Exception {
        openLearn(new Intent());
        String uuid = AppConfigManager.getInstance().getUserUUID();
        File field = new File(folder.getRoot(), "api/custom_fields/1.json");
        StandIn.await(field::exists);
        // Compared as an exact string, so field order and the absence of spaces in the stored JSON
        // are part of the check.
        assertEquals("{\"id\":\"1\",\"key\":\"user_uuid\",\"value\":\"" + uuid + "\"}", new String(Files.readAllBytes(field.toPath())));
    }

    @Test
    public void learnLinksOpenTheirLessonCourseOrPath() {
        // With all three ids the link opens the lesson detail, and with a path and a course id it
        // opens that course's lessons.
        MainActivity lesson = openLearn(link("path_id=p1&course_id=c1&lesson_id=l1"));
        assertTrue(texts(child(lesson, LessonDetailFragment.class).requireView()).contains("Welcome\n"));

        MainActivity course = openLearn(link("path_id=p1&course_id=c2"));
        assertTrue(texts(child(course, LessonsListFragment.class).requireView()).contains("Going on"));

        // A link with only a path id stays on the paths list, with that path in row 1 after the
        // banners.
        MainActivity path = openLearn(link("path_id=p1"));
        RecyclerView paths = list(path.findViewById(R.id.llPaths), R.id.rvPaths);
        assertEquals(2, paths.getAdapter().getItemCount());
        assertTrue(texts(row(paths, 1)).contains("Basics"));
    }

    @Test
    public void onASiteWithOnePathLearnLinksOpenTheirCourseOrLesson() throws Exception {
        // Overwrites the catalogue's paths.json so the site lists a single path.
        LearnScreens.write(new File(LearnScreens.bucket(folder.getRoot()), "1/paths.json"),
                "{'paths': [{'uuid': 'p1', 'title': 'Basics', 'image_url': 'p1.png', 'markets': ['1'], 'locale': '1'}]}");
        MainActivity course = openLearn(link("path_id=p1&course_id=c2"));
        // With one path, the c2 link opens c2's lessons, whose first row is Next steps.
        assertTrue(texts(row(list(child(course, LessonsListFragment.class).requireView(), R.id.rvLessons), 0)).contains("Next steps"));

        MainActivity lesson = openLearn(link("path_id=p1&course_id=c1&lesson_id=l1"));
        assertTrue(texts(child(lesson, LessonDetailFragment.class).requireView()).contains("Welcome\n"));
        lesson.onBackPressed(); // to the lessons of its course
        // Back from the lesson shows both lessons of c1.
        assertEquals(2, list(child(lesson, LessonsListFragment.class).requireView(), R.id.rvLessons).getAdapter().getItemCount());
    }

    /**
     * Builds the view intent a learn link arrives with, from the given query string.
     */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/learn?" + query));
    }

    @Test
    public void aForbiddenFetchShowsNothingToLearnAndAFailedOneLeavesTheListAsItWas() throws Exception {
        MainActivity main = openLearn(new Intent());
        View basics = row(list(main.findViewById(R.id.llPaths), R.id.rvPaths), 1);
        File bucket = LearnScreens.bucket(folder.getRoot());
        assertTrue(new File(bucket, "1/p1/v1/1/courses.json").delete()); // S3 forbids reading what is not there
        basics.performClick();
        View courses = child(main, CourseListFragment.class).requireView();
        // A forbidden read shows the empty-state text instead of leaving the list blank.
        StandIn.await(() -> texts(courses).contains("Nothing to learn here yet."));

        // Truncated JSON, so the paths file cannot be parsed.
        LearnScreens.write(new File(bucket, "1/paths.json"), "{'paths': ");
        MainActivity broken = openLearn(new Intent());
        // A failed fetch changes nothing on screen, so there is no condition to wait for. The test
        // lets a second of wall-clock time pass instead.
        long later = System.currentTimeMillis() + 1000;
        StandIn.await(() -> System.currentTimeMillis() > later);
        // Unlike the forbidden read, the list stays empty and the empty-state view stays hidden.
        assertEquals(0, broken.<RecyclerView>findViewById(R.id.rvPaths).getAdapter().getItemCount());
        assertEquals(View.GONE, broken.findViewById(R.id.rlEmptyContainer).getVisibility());
    }
}
