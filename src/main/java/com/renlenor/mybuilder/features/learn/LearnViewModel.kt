/*
 * Drives the learning screens: it builds URLs into a storage bucket, loads paths, courses,
 * lessons, quizzes, awards and banners through the API service with RxJava, and publishes the
 * results into LiveData holders that the screens observe. URLs take the form
 * bucket/site/path/v1/language/resource, so most per-path loads depend on which path is selected.
 * Each holder is created lazily by its getter, and the fetch and open methods write through safe
 * calls, so a value written before the matching getter has run is silently dropped. User progress
 * flows from scroll position and quiz answers into DataManager, then rolls up from lesson to
 * course to path on GlobalScope coroutines. Rx subscriptions are tied to the ViewModel's lifetime,
 * but those coroutines are not.
 */
package com.renlenor.mybuilder.features.learn

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.DataManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.features.learn.models.AwardUserState
import com.renlenor.mybuilder.features.learn.models.AwardsWrapper
import com.renlenor.mybuilder.features.learn.models.Course
import com.renlenor.mybuilder.features.learn.models.CoursesWrapper
import com.renlenor.mybuilder.features.learn.models.CourseUserState
import com.renlenor.mybuilder.features.learn.models.Lesson
import com.renlenor.mybuilder.features.learn.models.LessonUserState
import com.renlenor.mybuilder.features.learn.models.LessonsWrapper
import com.renlenor.mybuilder.features.learn.models.Path
import com.renlenor.mybuilder.features.learn.models.PathUserState
import com.renlenor.mybuilder.features.learn.models.PathsWrapper
import com.renlenor.mybuilder.features.learn.models.Quiz
import com.renlenor.mybuilder.features.learn.models.QuizAnswer
import com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState
import com.renlenor.mybuilder.features.learn.models.QuizQuestion
import com.renlenor.mybuilder.features.learn.models.QuizUserState
import com.renlenor.mybuilder.features.learn.models.UserState
import com.renlenor.mybuilder.features.media_list.data.Banner

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.HttpException

class LearnViewModel : ViewModel() {
    /**
     * Collects every Rx subscription this ViewModel starts; fetchLessons adds its subscription in
     * onSubscribe rather than through subscribeWith.
     */
    private val disposable = CompositeDisposable()
    /**
     * Local store for user state; the progress methods read and write it from background
     * coroutines.
     */
    val dataManager: DataManager = App.getDataManager()

    //S3 Bucket URL
    val bucket = AppConfigManager.getInstance().getSetting("s3_endpoint") + "/" + AppConfigManager.getInstance().lmsConfig?.bucket
    /**
     * Version segment placed after the path id in every path-level URL and media prefix.
     */
    val currentVersion = "v1"

    /**
     * None of these holders exist until their getter runs; setters such as openAward, openCourse
     * and openLessonDetail use ?. and do nothing while the holder is still null.
     */
    private var state: MutableLiveData<LearnState>? = null
    private var banners: MutableLiveData<List<Banner>>? = null
    private var congratsState: MutableLiveData<CongratsState>? = null
    private var selectedLesson: MutableLiveData<Lesson>? = null
    private var selectedAward: MutableLiveData<Award>? = null
    private var selectedQuiz: MutableLiveData<Quiz>? = null
    private var courses: MutableLiveData<List<Course>>? = null
    private var lessons: MutableLiveData<List<Lesson>>? = null
    private var awardQuiz: MutableLiveData<Quiz>? = null
    private var awardLesson: MutableLiveData<Lesson>? = null
    private var quiz: MutableLiveData<Quiz>? = null
    private var selectedCourse: MutableLiveData<Course>? = null
    /**
     * The quiz being answered: getQuiz sets it, selectAnswer and nextQuestion change its answers
     * in place, and saveQuizProgress scores it.
     */
    var mQuiz: Quiz? = null
        private set
    private var selectedPath: MutableLiveData<Path>? = null
    private var paths: MutableLiveData<List<Path>>? = null
    private var awards: MutableLiveData<List<Award>>? = null
    private var lessonsMerged: MediatorLiveData<List<Lesson>>? = null
    private var awardsMerged: MediatorLiveData<List<Award>>? = null

    /**
     * Highest scroll fraction reached in the current lesson, from 0 to 1; it only grows through
     * saveScroll until resetScroll or finishLesson changes it.
     */
    private var currentPercentLessonScroll: Float = 0f
    /**
     * Set by finishLesson; when true, saveLessonProgress forces the lesson to complete with
     * progress 1.0.
     */
    private var isLessonCompleted: Boolean = false

    /**
     * Clearing disposes pending network chains so their callbacks stop touching the holders;
     * GlobalScope coroutines launched here keep running.
     */
    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }

    /**
     * Example: bucket B, site S, path P, language L and resource "lessons" give
     * B/S/P/v1/L/lessons.json; a null pathId is written as the text "null".
     */
    fun getLearnUrlForPath(resource: String, pathId: String?): String {
        return bucket + '/' +
                UserManager.getSiteId() + '/' +
                pathId + '/' +
                currentVersion + '/' +
                AppConfigManager.MEDIA_LANGUAGE_ID() + '/' +
                resource + ".json"
    }

    /**
     * Uses the uuid of the selected path, so the path must already be set on selectedPath, and a
     * postValue from openPath lands only later on the main thread.
     */
    fun getLearnUrl(resource: String): String {
        var pathId: String? = null
        if (selectedPath?.value != null) {
            pathId = selectedPath?.value!!.uuid
        }

        return getLearnUrlForPath(resource, pathId)
    }

    /**
     * Banners are site-wide, with no path, version or language segment.
     */
    fun getBannersUrl(): String {
        return bucket + '/' +
                UserManager.getSiteId() + '/' +
                "banners.json"
    }

    /**
     * The path index is site-wide; every path-level request starts by reading it.
     */
    fun getPathsUrl(): String {
        return bucket + '/' +
                UserManager.getSiteId() + '/' +
                "paths.json"
    }

    /**
     * Site-level media URL with version and language but no path segment; banner and path images
     * are resolved through it.
     */
    fun getPathLevelMediaUrl(url: String): String {
        return bucket + '/' +
                UserManager.getSiteId() + '/' +
                currentVersion + '/' +
                AppConfigManager.MEDIA_LANGUAGE_ID() + '/' +
                url
    }

    /**
     * The default argument is evaluated at each call, so it picks up whatever path is selected at
     * that moment.
     */
    fun getMediaUrl(url: String, pathId: String? = selectedPath?.value?.uuid): String {
        return getMediaUrlPrefix(pathId) + url

    }

    /**
     * The prefix ends with '/', so getMediaUrl expects url to be relative, without a leading
     * slash.
     */
    fun getMediaUrlPrefix(pathId: String? = selectedPath?.value?.uuid): String {
        return bucket + '/' +
                UserManager.getSiteId() + '/' +
                pathId + '/' +
                currentVersion + '/' +
                AppConfigManager.MEDIA_LANGUAGE_ID() + '/'

    }

    /**
     * User state is keyed only by the user uuid, not by site or path.
     */
    fun getUserStateURL(uuid: String): String {
        return "$bucket/user_state/$uuid.json"
    }

    /**
     * Each call returns a new mediator over the one shared courses holder; nothing is fetched
     * here, since fetchCourses fills that holder.
     */
    fun getCourses(): MediatorLiveData<List<Course>> {
        if (courses == null) {
            courses = MutableLiveData()
        }

        val result = MediatorLiveData<List<Course>>()
        result.addSource(courses!!, CoursesObserver(
            this,
            result
        )
        )

        return result
    }

    /**
     * Built once and reused until resetLessons drops it, so the courseId of the first call sticks
     * and a later call with another id returns the same mediator.
     */
    fun getLessons(courseId: String): MediatorLiveData<List<Lesson>> {
        if (lessonsMerged == null) {
            lessonsMerged = MediatorLiveData()

            // Must run before addSource, because fetchLessons creates the lessons holder that the
            // !! below depends on.
            fetchLessons(courseId)
            lessonsMerged?.addSource(lessons!!,
                LessonsObserver(
                    this,
                    courseId
                )
            )
        }

        return lessonsMerged as MediatorLiveData<List<Lesson>>
    }
    
    /**
     * Like getLessons, the mediator is built once; it is wired to the holder that fetchAllAwards
     * has just created.
     */
    fun getAllAwards(): MediatorLiveData<List<Award>> {
        if (awardsMerged == null) {
            awardsMerged = MediatorLiveData()

            // fetchAllAwards replaces the awards holder on every call, so calling it again
            // directly writes to a holder this mediator does not watch.
            fetchAllAwards()
            awardsMerged?.addSource(awards!!,
                AwardsObserver(
                    this
                )
            )
        }

        return awardsMerged as MediatorLiveData<List<Award>>
    }

    fun getAwardLesson(award: Award): LiveData<Lesson> {
        // One holder; each award fetches its own lesson into it.
        if (awardLesson == null) {
            awardLesson = MutableLiveData()
        }
        // Each call starts a new request; when several awards are opened in a row, their results
        // reach the single holder in the order the responses arrive.
        fetchLesson(award)

        return this.awardLesson as MutableLiveData<Lesson>
    }

    fun getAwardQuiz(award: Award): LiveData<Quiz> {
        // One holder; each award fetches its own quiz into it.
        if (awardQuiz == null) {
            awardQuiz = MutableLiveData()
        }
        fetchQuiz(award)

        return this.awardQuiz as MutableLiveData<Quiz>
    }

    /**
     * Same pattern as getCourses: a new mediator on each call, fed by the shared paths holder that
     * fetchPaths fills.
     */
    fun getPaths(): LiveData<List<Path>> {
        if (paths == null) {
            paths = MutableLiveData()
        }

        val result = MediatorLiveData<List<Path>>()
        result.addSource(paths!!,
            PathsObserver(this, result)
        )

        return result
    }

    /**
     * Only the first call triggers a request; later calls return the cached holder.
     */
    fun getBanners(): LiveData<List<Banner>> {
        if (banners == null) {
            banners = MutableLiveData()

            fetchBanners()
        }

        return banners as MutableLiveData<List<Banner>>
    }

    fun getAward(): LiveData<Award> {
        if (selectedAward == null) {
            selectedAward = MutableLiveData()
        }

        return selectedAward as MutableLiveData<Award>
    }

    /**
     * Creates the holder itself, so opening a quiz works even before getSelectedQuiz has been
     * called.
     */
    fun openQuiz(quiz: Quiz) {
        if (selectedQuiz == null) {
            selectedQuiz = MutableLiveData()
        }

        selectedQuiz?.value = quiz
    }

    /**
     * Does nothing unless getAward has already created the holder.
     */
    fun openAward(award: Award) {
        selectedAward?.value = award
    }

    /**
     * Does nothing unless getSelectedCourse has already created the holder.
     */
    fun openCourse(course: Course) {
        selectedCourse?.value = course
    }

    /**
     * Opens a deep link at the most specific level its parameters allow. Example:
     * path_id=P&lesson_id=X has no course_id, so it only runs fetchPaths(P); course_id without
     * path_id opens nothing.
     */
    fun openFromQuery(uri: Uri) {
        val pathId = uri.getQueryParameter("path_id")
        val courseId = uri.getQueryParameter("course_id")
        val lessonId = uri.getQueryParameter("lesson_id")

        if (pathId != null && courseId != null && lessonId != null) {
            openLesson(pathId, courseId, lessonId)
        } else if (pathId != null && courseId != null) {
            openCourse(pathId, courseId)
        } else if (pathId != null) {
            fetchPaths(pathId)
        }
    }

    /**
     * The lessons holder survives; only the mediator is dropped, so the next getLessons builds a
     * fresh one and fetches for its own courseId.
     */
    fun resetLessons() {
        lessons?.value = emptyList()

        lessonsMerged = null
    }

    /**
     * The first call creates the holder and starts the merge; later calls just return the holder.
     */
    fun getQuizProgress(): LiveData<Quiz> {
        if (quiz == null) {
            quiz = MutableLiveData()

            mergeData()
        }

        return quiz as LiveData<Quiz>
    }

    /**
     * Makes sure a user uuid exists before fetching, creating a random one, storing it in config
     * and sending it as a custom user field.
     */
    fun fetchUserState() {
        var uuid = AppConfigManager.getInstance().userUUID

        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            AppConfigManager.getInstance().userUUID = uuid

            UserManager.changeCustomField("user_uuid", uuid)
        }

        disposable.add(
            App.getApiManager().apiService
                .getUserState(getUserStateURL(uuid))
                .doOnSuccess(object : Consumer<UserState> {
                    // doOnSuccess sits before observeOn, so these DataManager writes run on the io
                    // thread; deleteUserState runs first so the server copy replaces local state
                    // instead of merging with it.
                    override fun accept(state: UserState) {
                        //Add/Update UserState to DataManager
                        dataManager.deleteUserState()
                        dataManager.addLessons(state.lessons)
                        dataManager.addCourses(state.courses)
                        dataManager.addQuizzes(state.quizzes)
                        dataManager.addQuizAnswers(state.quiz_answers)
                        dataManager.addAwards(state.awards)
                        dataManager.addPaths(state.paths)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UserStateObserver())
        )
    }

    /**
     * Loads site-level banners and rewrites each relative image path into a full URL before
     * publishing.
     */
    fun fetchBanners() {
        disposable.add(App.getApiManager().apiService
            .getLearnBanners(getBannersUrl())
            .map(BannersMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Banner>>() {
                override fun onSuccess(banners: List<Banner>) {
                    for (banner in banners) {
                        banner.imageUrl = getPathLevelMediaUrl(banner.imageUrl)
                    }
                    this@LearnViewModel.banners?.value = banners

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A 403 is published as an empty list, so observers still get a value; other
                    // errors leave the holder untouched.
                    if (e is HttpException && e.code() == 403) {
                        banners?.value = emptyList()
                    }
                }
            })
        )
    }

    /**
     * No path id, so the path filter below receives null for it.
     */
    fun fetchPaths() {
        fetchPaths(null)
    }

    /**
     * Loads the path index, fetches each path's courses and combines them with their path, sets
     * course numbers, then filters by market, media language and, if given, one path id.
     */
    fun fetchPaths(pathId: String?) {
        val mediaLanguageId = AppConfigManager.MEDIA_LANGUAGE_ID()
        val marketId = AppConfigManager.MARKET_ID()

        // With no media language the URLs cannot be built, so an empty list is published without
        // any request.
        if (mediaLanguageId == "") {
            paths?.value = emptyList()
            return
        }

        // Nothing recovers from errors per path, so one failed course request fails the whole
        // chain and lands in onError.
        disposable.add(App.getApiManager().apiService
            .getPaths(getPathsUrl())
            .flatMapIterable(PathsWrapperMapper)
            .flatMap(object : Function<Path, ObservableSource<CoursesWrapper>> {
                // flatMap merges these requests as they finish, so toList receives paths in
                // completion order rather than in index order.
                override fun apply(path: Path): ObservableSource<CoursesWrapper> {
                    return App.getApiManager().apiService
                        .getCourses(getLearnUrlForPath("courses", path.uuid))
                }
            }, PathCoursesCombiner)
            .map(PathCourseNumberSetter)
            .toList()
            .map(PathsFilter(marketId, mediaLanguageId, pathId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Path>>() {
                override fun onSuccess(paths: List<Path>) {
                    for (path in paths) {
                        path.image_url = getPathLevelMediaUrl(path.image_url)
                    }
                    this@LearnViewModel.paths?.value = paths
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Only a 403 publishes an empty list; other failures leave the previous paths
                    // in place.
                    if (e is HttpException && e.code() == 403) {
                        this@LearnViewModel.paths?.value = emptyList()
                    }
                }
            })
        )
    }

    /**
     * getQuiz sets mQuiz and starts StartQuizTask in the background, and mergeData posts the
     * merged quiz to the holder that getQuizProgress returns.
     */
    fun fetchQuizByLesson(lesson: Lesson): LiveData<Quiz> {
        getQuiz(lesson)
        mergeData()

        return getQuizProgress()
    }

    /**
     * Loads all quizzes of the award's own path, not the selected path, and picks the one the
     * award hangs off.
     */
    fun fetchQuiz(award: Award) {
        disposable.add(App.getApiManager().apiService
            .getQuizzes(getLearnUrlForPath("quizzes", award.pathId))
            .map(QuizzesWrapperMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<Quiz>>() {
                override fun onNext(quizzes: List<Quiz>) {
                    awardQuiz?.let {
                        var q: Quiz? = null
                        for (quiz in quizzes) {
                            // Matches on the award's parent_uuid; if nothing matches, null is
                            // published.
                            if (quiz.uuid == award.parent_uuid) {
                                q = quiz
                                break;
                            }
                        }
                        it.value = q
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
        )
    }

    /**
     * Loads the lessons of the award's path and publishes the lesson whose uuid equals the award's
     * parent_uuid, or null.
     */
    fun fetchLesson(award: Award) {
        disposable.add(App.getApiManager().apiService
            .getLessons(getLearnUrlForPath("lessons", award.pathId))
            .map(LessonsWrapperMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<Lesson>>() {
                override fun onNext(lessons: List<Lesson>) {
                    awardLesson?.let {
                        var l: Lesson? = null
                        for (lesson in lessons) {
                            if (lesson.uuid == award.parent_uuid) {
                                l = lesson
                                break;
                            }
                        }
                        it.value = l
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
        )
    }

    /**
     * Gathers awards from every path: one request for the index, then one per path, flattened into
     * a single list.
     */
    fun fetchAllAwards() {
        awards = MutableLiveData()
        // onErrorReturnItem turns a failed index into zero paths and a failed per-path request
        // into an empty award list, so one bad path does not lose the others.
        disposable.add(
            App.getApiManager().apiService
                .getPaths(getPathsUrl()).onErrorReturnItem(PathsWrapper(emptyList()))
                .flatMapIterable(PathsWrapperMapper)
                .flatMap(object : Function<Path, ObservableSource<AwardsWrapper>> {
                    override fun apply(path: Path): ObservableSource<AwardsWrapper> {
                        return App.getApiManager().apiService
                            .getAwards(getLearnUrlForPath("awards", path.uuid))
                            .onErrorReturnItem(AwardsWrapper(emptyList()))
                    }
                }, PathAwardsZipper)
                .map(object : Function<Pair<Path, AwardsWrapper>, List<Award>> {
                    // Image URLs are built with this path's uuid passed explicitly, not the
                    // selected path, and pathId is stamped so fetchQuiz and fetchLesson can later
                    // find the award's path.
                    override fun apply(it: Pair<Path, AwardsWrapper>): List<Award> {
                        for (award in it.second.awards) {
                            award.image_url = getMediaUrl(award.image_url, it.first.uuid)
                            award.pathId = it.first.uuid
                        }
                        return it.second.awards
                    }
                })
                .toList()
                .map(FlattenAwardLists)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Award>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                     override fun onSuccess(t: List<Award>) {
                         awards?.value = t
                     }

                }
                )
        )
    }

    /**
     * Runs quizWithUserState off the main thread, so the result must go through postValue; nothing
     * is posted if the quiz holder does not exist yet.
     */
    private fun mergeData() {
        GlobalScope.launch {
            quiz?.postValue(quizWithUserState(this@LearnViewModel))
        }
    }

    /**
     * Single-choice selection: within the question that owns qa, only qa ends up selected and the
     * other answers are cleared; nothing happens if there is no quiz or no question id matches.
     */
    fun selectAnswer(qa: QuizAnswer) {
        if (mQuiz == null) return
        val question = mQuiz!!.quiz_questions.firstOrNull { it.id == qa.quiz_question_id }
        question?.quiz_answers?.forEach {
            it.user_selected = (it.id == qa.id)
        }
    }

    fun getSelectedLesson(): LiveData<Lesson> {
        if (selectedLesson == null) {
            selectedLesson = MutableLiveData()
        }

        return selectedLesson as MutableLiveData<Lesson>
    }

    fun getSelectedPath(): LiveData<Path> {
        if (selectedPath == null) {
            selectedPath = MutableLiveData()
        }

        return selectedPath as MutableLiveData<Path>
    }

    fun getSelectedCourse(): LiveData<Course> {
        if (selectedCourse == null) {
            selectedCourse = MutableLiveData()
        }

        return selectedCourse as MutableLiveData<Course>
    }

    fun getSelectedQuiz(): LiveData<Quiz> {
        if (selectedQuiz == null) {
            selectedQuiz = MutableLiveData()
        }

        return selectedQuiz as MutableLiveData<Quiz>
    }

    fun getCongrats(): LiveData<CongratsState> {
        if (congratsState == null) {
            congratsState = MutableLiveData()
        }

        return congratsState as MutableLiveData<CongratsState>
    }

    fun getState(): LiveData<LearnState> {
        if (state == null) {
            state = MutableLiveData()
        }

        return state as MutableLiveData<LearnState>
    }

    /**
     * Fetches quizzes, lessons for one course and awards of the selected path in parallel, then
     * joins them into one lesson list.
     */
    fun fetchLessons(courseId: String) {
        if (lessons == null) {
            lessons = MutableLiveData()
        }

        // Every source maps errors to an empty list, because zip would otherwise fail as a whole
        // when any one request fails.
        val quizzesObservable =
            App.getApiManager().apiService
                .getQuizzes(getLearnUrl("quizzes"))
                .map(QuizzesWrapperMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { emptyList() }


        val lessonsObservable =
            App.getApiManager().apiService
                .getLessons(getLearnUrl("lessons"))
                .map(LessonsWrapperMapper)
                .map(LessonsForCourseFilter(courseId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { emptyList() }

        val awardsObservable =
            App.getApiManager().apiService
                .getAwards(getLearnUrl("awards"))
                .map(AwardsListMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { emptyList() }

        // zip waits for one item from each source and combines them with
        // LessonsWithQuizzesAndAwards.
        Observable.zip(
            quizzesObservable,
            lessonsObservable,
            awardsObservable,
            LessonsWithQuizzesAndAwards(this)
        ).subscribe(object : io.reactivex.Observer<List<Lesson>> {
            override fun onComplete() {}
            // This chain subscribes with a plain Observer, so the Disposable is captured here to
            // keep it under onCleared.
            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
            }

            override fun onNext(lessons: List<Lesson>) {
                this@LearnViewModel.lessons?.value = lessons
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Loads the selected path's courses, then that path's lessons, pairs them through
     * CourseListLessonsZipper and sets lesson counts before resolving image URLs.
     */
    fun fetchCourses() {
        disposable.add(App.getApiManager().apiService
            .getCourses(getLearnUrl("courses"))
            .map(CoursesWrapperMapper)
            .flatMap(object : Function<List<Course>, ObservableSource<LessonsWrapper>> {
                // The lessons request starts only after the course list has arrived, so the two
                // requests run one after the other.
                override fun apply(courseList: List<Course>): ObservableSource<LessonsWrapper> {
                    return App.getApiManager().apiService
                        .getLessons(getLearnUrl("lessons"))
                }
            }, CourseListLessonsZipper)
            .map(CourseLessonCountSetter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<Course>>() {
                override fun onNext(coursesList: List<Course>) {
                    for (course in coursesList) {
                        course.image_url = getMediaUrl(course.image_url)
                    }
                    courses?.value = coursesList
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    // A 403 publishes an empty course list; other errors leave the current list.
                    if (e is HttpException && e.code() == 403) {
                        courses?.value = emptyList()
                    }
                    e.printStackTrace()
                }
            })
        )
    }

    /**
     * Also clears the selected quiz when the lesson is set.
     */
    fun openLessonDetail(lesson: Lesson) {
        selectedLesson?.value = lesson
        selectedQuiz?.value = null
    }

    /**
     * The path is posted and lands later on the main thread, while course and course list are
     * cleared at once, so getLearnUrl called right after this still sees the old path.
     */
    fun openPath(path: Path) {
        selectedPath?.postValue(path)
        selectedCourse?.value = null
        courses?.value = emptyList()
    }

    /**
     * Runs paths, then courses of pathId, then lessons of pathId in sequence; selection updates
     * inside flatMap run on the io thread, hence postValue.
     */
    fun openLesson(pathId: String, courseId: String, lessonId: String) {
        disposable.add(
            App.getApiManager().apiService
                .getPaths(getPathsUrl())
                .map(PathsWrapperMapper)
                .flatMap(object : Function<List<Path>, ObservableSource<CoursesWrapper>> {
                    // Posts the matching path while the chain continues; the requests below use
                    // pathId directly, not the selection.
                    override fun apply(list: List<Path>): ObservableSource<CoursesWrapper> {
                        list.forEach {
                            if (it.uuid == pathId) {
                                selectedPath?.postValue(it)
                            }
                        }

                        return App.getApiManager().apiService
                            .getCourses(getLearnUrlForPath("courses", pathId))
                    }
                })
                .map(CoursesWrapperMapper)
                .flatMap(object : Function<List<Course>, ObservableSource<LessonsWrapper>> {
                    override fun apply(list: List<Course>): ObservableSource<LessonsWrapper> {
                        list.forEach {
                            if (it.uuid == courseId) {
                                selectedCourse?.postValue(it)
                            }
                        }

                        return App.getApiManager().apiService
                            .getLessons(getLearnUrlForPath("lessons", pathId))
                    }
                })
                .map(LessonsWrapperMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<Lesson>>() {
                    override fun onNext(lessons: List<Lesson>) {
                        // x counts every lesson in the path's list, so numbers follow position in
                        // that whole list. Example: [A(c1), B(c2), C(c2)] with courseId c2 gives
                        // B=2 and C=3.
                        var x = 0
                        lessons.forEach { lesson ->
                            x++

                            if (lesson.course_uuid == courseId) {
                                lesson.number = x
                            }

                            if (lesson.course_uuid == courseId && lesson.uuid == lessonId) {
                                openLessonDetail(lesson)
                            }
                        }
                    }

                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        )
    }

    /**
     * Selects the path from the index, then loads that path's courses and opens the one whose uuid
     * is courseId.
     */
    fun openCourse(pathId: String, courseId: String) {
        disposable.add(
            App.getApiManager().apiService
                .getPaths(getPathsUrl())
                .map(PathsWrapperMapper)
                .flatMap(object : Function<List<Path>, ObservableSource<CoursesWrapper>> {
                    override fun apply(list: List<Path>): ObservableSource<CoursesWrapper> {
                        list.forEach {
                            if (it.uuid == pathId) {
                                selectedPath?.postValue(it)
                            }
                        }

                        return App.getApiManager().apiService
                            .getCourses(getLearnUrlForPath("courses", pathId))
                    }
                })
                .map(CoursesWrapperMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<Course>>() {
                    // openCourse(course) writes only if getSelectedCourse has created the holder.
                    override fun onNext(courses: List<Course>) {
                        courses.forEach {
                            if (it.uuid == courseId) {
                                openCourse(it)
                            }
                        }
                    }

                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        )
    }

    /**
     * Does nothing for a lesson without a quiz; mQuiz is set right away on the calling thread,
     * possibly before StartQuizTask has run.
     */
    fun getQuiz(lesson: Lesson, saveLesson: Boolean = false) {
        val quiz = lesson.quiz

        if (quiz != null) {
            GlobalScope.launch {
                StartQuizTask(
                    this@LearnViewModel,
                    quiz,
                    saveLesson,
                    lesson
                )()
            }

            // The coroutine above runs asynchronously, so code after this call cannot rely on the
            // task having finished.
            mQuiz = quiz
        }
    }

    /**
     * The next saveLessonProgress then stores the lesson as completed at 1.0.
     */
    fun finishLesson() {
        currentPercentLessonScroll = 1.0f
        isLessonCompleted = true
    }

    fun openCongratsWithQuiz(lesson: Lesson, quiz: Quiz) {
        // postValue, as saveQuizProgress calls this from its background coroutine.
        congratsState?.postValue(CongratsState.CongratsQuiz(lesson, quiz))

        // The award state is saved in a separate coroutine, so it may land after the congrats
        // value is posted.
        if (lesson.hasAward()) {
            val award = lesson.award!!
            GlobalScope.launch {
                dataManager.addAward(
                    AwardUserState(
                        award.id,
                        award.parent_uuid,
                        award.parent_class,
                        true
                    )
                )
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread, unlike openCongratsWithQuiz.
     */
    fun openCongratsWithAward(lesson: Lesson, award: Award) {
        congratsState?.value = CongratsState.CongratsReward(lesson, award)

        GlobalScope.launch {
            dataManager.addAward(
                AwardUserState(
                    award.id,
                    award.parent_uuid,
                    award.parent_class,
                    true
                )
            )
        }
    }

    /**
     * Copies the answer list of the given question into the matching question of mQuiz, then
     * signals observers to move on.
     */
    fun nextQuestion(selectedQuizQuestion: QuizQuestion) {
        //Update the quiz model
        val question = mQuiz?.quiz_questions?.firstOrNull { it.id == selectedQuizQuestion.id }
        question?.quiz_answers = selectedQuizQuestion.quiz_answers
        //End update quiz model
        state?.value = LearnState.NextAnswer()
    }

    /**
     * Sets the state back to null after NextAnswer has been handled.
     */
    fun reset() {
        state?.value = null
    }

    fun resetScroll() {
        currentPercentLessonScroll = 0f
        isLessonCompleted = false
    }

    /**
     * Keeps the maximum. Example: 0.4 then 0.3 leaves 0.4.
     */
    fun saveScroll(percent: Float) {
        if (percent > currentPercentLessonScroll) {
            currentPercentLessonScroll = percent
        }
    }

    /**
     * Scores mQuiz against the size of originalQuiz, saves the answers and the quiz state, and
     * completes the lesson on a perfect score.
     */
    fun saveQuizProgress(originalQuiz: Quiz?) {
        if (originalQuiz == null) return

        var originalTotal = originalQuiz.quiz_questions.size
        val quiz = mQuiz ?: return

        // An original quiz with no questions falls back to mQuiz's own question count as the
        // denominator.
        if (originalTotal == 0) originalTotal = quiz.quiz_questions.size

        // Everything below runs on a background coroutine, which is why openCongratsWithQuiz posts
        // its value.
        GlobalScope.launch {
            var totalCorrectedQuestions = 0
            var quizAnswers: ArrayList<QuizAnswerUserState> = ArrayList()

            //Iterate on questions
            quiz.quiz_questions.forEach { quizQuestion ->
                // The question's earlier answers give way to this attempt's.
                dataManager.wipeQuizAnswers(quizQuestion.id)
                //Iterate on each answer of the question
                quizQuestion.quiz_answers?.forEach { answer ->
                    if (answer.user_selected) {
                        //Create the user state model
                        val quizAnswer = QuizAnswerUserState(answer.id, quiz.uuid, quizQuestion.id)
                        // Every selected answer is recorded, not only correct ones.
                        quizAnswers.add(quizAnswer)

                        // Counts selected correct answers. Example: 5 questions with 4 answered
                        // correctly give 4.
                        if (answer.correct) {
                            totalCorrectedQuestions++
                        }
                    }
                }
            }


            // Example: 4 correct out of 5 gives 0.8, and 4 out of 4 gives exactly 1.0, which is
            // what the completion check below tests.
            val progress = totalCorrectedQuestions.toFloat() / originalTotal

            // An existing state keeps its other fields and only its progress is replaced; a new
            // state starts with false for its flag.
            val quizUserState = dataManager.getQuizUserState(quiz.uuid) ?: QuizUserState(
                quiz.uuid,
                quiz.lesson_uuid,
                false,
                progress
            )
            quizUserState.progress = progress

            // The lesson comes from the current selection, not from the quiz; it counts as
            // complete only on a perfect score when that lesson has a non-empty quiz_uuid.
            val lesson = selectedLesson?.value

            //If we complete the quiz, we set the lesson as completed
            if (quizUserState.progress == 1.0f && lesson != null && !lesson.quiz_uuid.isNullOrEmpty()) {
                lesson.completed = true
                dataManager.addLesson(
                    LessonUserState(
                        lesson.uuid,
                        lesson.course_uuid,
                        lesson.completed,
                        1.0f
                    )
                )

                //Recalculate course, path progress
                lesson.course_uuid?.let {
                    recalculateCourse(it)
                }

                // Only interactive lessons show the quiz congrats; other lessons are still marked
                // complete.
                if (lesson.getType() == LessonUtils.LESSON_TYPE_INTERACTIVE) {
                    openCongratsWithQuiz(lesson, quiz)
                }
            }

            // The answers point at the quiz through its uuid.
            dataManager.addQuiz(quizUserState)

            dataManager.addQuizAnswers(quizAnswers)
        }
    }

    /**
     * Requires a selected lesson; the !! throws inside the coroutine if there is none.
     */
    fun saveLessonProgress() {
        GlobalScope.launch {
            val lesson = selectedLesson!!.value!!
            val uuid = lesson.uuid

            var lessonUserState = dataManager.getLessonUserState(uuid)
            if (lessonUserState == null) {
                lessonUserState = LessonUserState(uuid, lesson.course_uuid, false, 0.0f)
            }

            // Scrolling alone caps at 90%. Example: full scroll gives 0.9, and only finishLesson
            // yields 1.0.
            val progress = currentPercentLessonScroll * 0.9f

            // Stored progress is never lowered. Example: a stored 0.6 stays when this visit
            // reaches 0.45.
            if (lessonUserState.progress > progress) {
                // Ignore
            } else {
                lessonUserState.progress = progress
            }

            // Completion overrides the scroll value and pins progress to 1.0.
            if (isLessonCompleted) {
                lessonUserState.completed = isLessonCompleted
                lessonUserState.progress = 1.0f
            }

            dataManager.addLesson(lessonUserState)

            recalculateCourse(lessonUserState.course_uuid)
        }
    }

    /**
     * Sets a course's progress to the mean of the lesson states DataManager returns for it, then
     * rolls the result up to its path.
     */
    fun recalculateCourse(courseId: String) {
        var courseUserState = dataManager.getCourseUserState(courseId)
        if (courseUserState == null) {
            // A new course state is tied to the currently selected path; with none selected
            // (the quiz screen) the course is left as it is.
            courseUserState = CourseUserState(
                courseId,
                selectedPath?.value?.uuid ?: return,
                0.0f
            )
        }

        var totalProgress = 0.0f

        val lessons = dataManager.getLessonsList(courseId)
        lessons.forEach { lessonUserState -> totalProgress += lessonUserState.progress }

        // Example: lesson states 1.0, 0.45 and 0 give 1.45 / 3, about 0.483.
        val progress = totalProgress / lessons.size
        courseUserState.progress = progress

        dataManager.addCourse(courseUserState)

        // The path is taken from the stored course state, not from the current selection.
        recalculatePathProgress(courseUserState.path_uuid)
    }

    /**
     * Sets a path's progress to the mean progress of its stored course states, creating the path
     * state at 0 if absent.
     */
    private fun recalculatePathProgress(pathId: String) {
        var pathUserState = dataManager.getPathUserState(pathId)

        if (pathUserState == null) {
            pathUserState = PathUserState(pathId, 0f)
        }

        var courses = dataManager.getCoursesList(pathId)
        var progress = 0.0f
        courses.forEach { course ->
            progress += course.progress
        }

        // Example: courses at 1.0 and 0.5 give 0.75.
        progress /= courses.size

        pathUserState.progress = progress

        dataManager.addPath(pathUserState)
    }

    /**
     * Runs the task on a plain thread outside both Rx and the coroutine scope.
     */
    fun saveUserProgressToFile(context: Context) {
        Thread(SaveUserProgressToFileTask(context)).start()
    }

    /**
     * The two congratulation screens: one after a passed quiz, one after earning an award, each
     * carrying its lesson.
     */
    sealed class CongratsState {
        class CongratsQuiz(val lesson: Lesson, val quiz: Quiz) :
            CongratsState()

        class CongratsReward(val lesson: Lesson, val award: Award) :
            CongratsState()
    }

    /**
     * Single-event signal from nextQuestion; reset clears it to null.
     */
    sealed class LearnState {
        class NextAnswer : LearnState()
    }
}
