/*
 * Runs AsyncTasks on a chosen executor and records each one against the Activity and Fragment that
 * started it, so that all of an owner's tasks can be cancelled together when that owner goes away.
 * Both owner maps use weak keys and weak task references, so the registry keeps neither owners nor
 * finished tasks alive. For request tasks it also copies an appqs value from the owner's launching
 * intent into the request parameters. It then installs a status listener that logs the user out
 * and opens the phone login screen on status 551 or 552.
 */
package com.braretix.headline.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.BackgroundTask;
import com.obdeno.common.task.HttpJSONData;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.event.LogoutEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @Description: 异步线程管理工具类
 */
public class TaskManager {
    /**
     * Wrapped in a synchronized map, and every compound read-modify step below also locks on
     * TaskManager.class.
     */
    private static final Map<Activity, List<WeakReference<AsyncTask>>> activityTasks =
            Collections.synchronizedMap(new WeakHashMap<Activity, List<WeakReference<AsyncTask>>>());
    private static final Map<Fragment, List<WeakReference<AsyncTask>>> fragmentTasks =
            Collections.synchronizedMap(new WeakHashMap<Fragment, List<WeakReference<AsyncTask>>>());

    private TaskManager() {

    }

    public static void cancelAllForActivity(Activity activity) {
        cancelTasksFor(activityTasks, activity);
    }

    public static <Params, Progress, Result> void execute(Activity activity, Fragment fragment, AsyncTask<Params, Progress, Result> task, Params... params) {
        // BackgroundTask instances go to the shared single-thread executor; every other task goes
        // to the default thread pool.
        ExecutorType executorType =
                task instanceof BackgroundTask ? ExecutorType.background : ExecutorType.main_ui;
        executeWith(activity, fragment, executorType, task, params);
    }

    /**
     * 向请求参数中添加appqs
     */
    private static <Params> void addAppQs(final Activity activity, final Fragment fragment,
                                          AsyncRequestTask task, Params[] params) {
        task.setParams(params);

        Map<String, String> requestParams = null;
        // By convention params[0] is the URL and params[1] the request parameter map, as in the
        // ReadBonusManager call; with fewer than two params nothing is added.
        if (params != null && params.length > 1) {
            requestParams = (Map<String, String>) params[1];
        }

        if (requestParams != null) {
            Activity myActivity = activity;
            // A task started from a Fragment alone uses its host Activity's intent; a fragment
            // that is not attached returns null, and the step is skipped.
            if (myActivity == null && fragment != null) {
                myActivity = fragment.getActivity();
            }
            Intent intent = null;
            if (myActivity != null) {
                intent = myActivity.getIntent();
            }
            if (intent != null) {
                if (intent.hasExtra("appqs")) {
                    requestParams.put("appqs", intent.getStringExtra("appqs"));
                }
            }
        }
    }

    public static <Params, Progress, Result> void executeWith(
            final Activity activity, final Fragment fragment, ExecutorType executorType,
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // Registering before execution lets a cancel call reach the task even while it is
        // starting; a null owner is skipped.
        registerTask(activityTasks, activity, task);
        registerTask(fragmentTasks, fragment, task);
        try {
            if (task instanceof AsyncRequestTask) {
                addAppQs(activity, fragment, (AsyncRequestTask) task, params);
                ((AsyncRequestTask) task).setStatusListener(new AsyncRequestTask.StatusListener() {
                    @Override
                    public void onStatus(HttpJSONData result) {
                        // 登录失效：清除登录信息并跳转登录
                        if (result.getStatus() == 552 || result.getStatus() == 551) {
                            LoginChecker.logout();
                            de.greenrobot.event.EventBus.getDefault().postSticky(new LogoutEvent());
                            if (activity != null && !activity.isFinishing()) {
                                PhoneLoginActivity.launch(activity);
                            } else if (fragment != null) {
                                PhoneLoginActivity.launch(fragment.getContext());
                            }
                        }
                    }
                });
            }
            Executor es = executorType.executor;
            // main_ui has no executor, so its tasks run in parallel on AsyncTask's shared pool.
            if (es == null) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(es, params);
            } else {
                task.execute(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelTask(task);
            unregisterTask(activityTasks, activity, task);
            unregisterTask(fragmentTasks, fragment, task);
        }
    }

    public static void cancelAllForFragment(Fragment fragment) {
        cancelTasksFor(fragmentTasks, fragment);
    }

    private static <T> void cancelTasksFor(Map<T, List<WeakReference<AsyncTask>>> tasks, T object) {
        if (object == null) {
            return;
        }

        // List access happens under the class lock, so registration and cancellation cannot
        // interleave on the same list.
        synchronized (TaskManager.class) {
            List<WeakReference<AsyncTask>> taskList = tasks.get(object);
            if (taskList != null) {
                List<AsyncTask> awaitingTasks = new ArrayList<>();
                for (WeakReference<AsyncTask> aTask : taskList) {
                    AsyncTask task = aTask.get();
                    if (task != null) {
                        cancelTask(task);
                        awaitingTasks.add(task);
                        if (task instanceof AsyncRequestTask) {
                            AsyncRequestTask asyncRequestTask = ((AsyncRequestTask) task);
                            // With callback and listener detached, a task that still finishes
                            // delivers no result and no login redirect to the departed owner.
                            asyncRequestTask.setCallback(null);
                            asyncRequestTask.setStatusListener(null);
                        }
                    }
                }
                unregisterTasks(tasks, object, awaitingTasks);
            }
        }
    }

    private static <T> void registerTask(Map<T, List<WeakReference<AsyncTask>>> tasks, T object,
                                         AsyncTask task) {
        List<AsyncTask> ayncTasks = new ArrayList<>();
        ayncTasks.add(task);
        // Single tasks reuse the collection path; an owner with no entry first gets an empty list.
        registerTasks(tasks, object, ayncTasks);
    }

    private static <T> void registerTasks(Map<T, List<WeakReference<AsyncTask>>> tasks, T object,
                                          Collection<AsyncTask> taskCollection) {
        if (object == null) {
            return;
        }

        synchronized (TaskManager.class) {
            List<WeakReference<AsyncTask>> taskList;
            if (!tasks.containsKey(object)) {
                taskList = new ArrayList<WeakReference<AsyncTask>>();
                tasks.put(object, taskList);
            } else {
                taskList = tasks.get(object);
            }

            for (AsyncTask task : taskCollection) {
                taskList.add(new WeakReference<AsyncTask>(task));
            }
        }
    }

    private static <T> void unregisterTask(Map<T, List<WeakReference<AsyncTask>>> tasks, T object,
                                           AsyncTask task) {
        List<AsyncTask> taskList = new ArrayList<AsyncTask>();
        taskList.add(task);
        unregisterTasks(tasks, object, taskList);
    }

    private static <T> void unregisterTasks(Map<T, List<WeakReference<AsyncTask>>> tasks, T object,
                                            Collection<AsyncTask> taskCollection) {
        if (object == null) {
            return;
        }

        synchronized (TaskManager.class) {
            List<WeakReference<AsyncTask>> taskList = tasks.get(object);
            if (taskList != null) {
                // Walking backwards lets entries be removed by index without skipping the next
                // one; references whose task was collected are pruned as well.
                for (int i = taskList.size() - 1; i >= 0; i--) {
                    WeakReference<AsyncTask> taskReference = taskList.get(i);
                    AsyncTask task = taskReference.get();
                    if (task == null || taskCollection.contains(task)) {
                        taskList.remove(i);
                    }
                }

                // Dropping an empty list keeps owners with no tasks out of the map.
                if (taskList.isEmpty()) {
                    tasks.remove(object);
                }
            }
        }
    }

    private static void cancelTask(AsyncTask task) {
        // cancel(true) may interrupt a running thread; clearing the callback keeps a request task
        // from reporting its outcome.
        task.cancel(true);
        if (task instanceof AsyncRequestTask) {
            ((AsyncRequestTask) task).setCallback(null);
        }
    }

    public enum ExecutorType {
        /** 不指定线程池，并行执行 */
        main_ui(null),

        /** 单线程串行执行 */
        other_ui(Executors.newSingleThreadExecutor()),

        /** 单线程串行执行 */
        commit(Executors.newSingleThreadExecutor()),

        /** 与other_ui共用线程池 */
        background(other_ui.executor),

        /** 单线程串行执行 */
        advice(Executors.newSingleThreadExecutor());

        private Executor executor;

        private ExecutorType(Executor executor) {
            this.executor = executor;
        }
    }
}
