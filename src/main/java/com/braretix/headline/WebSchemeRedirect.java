/*
 * Maps in-app URIs with authority "app" to screens and actions. A static block registers each
 * Route path in a UriMatcher using the enum ordinal as the match code, and handleWebClick converts
 * the match back to a Route and switches on it. Most routes start their target activity on a new
 * thread after a 100 ms pause and report the URI as handled. Unmatched URIs can fall back to
 * opening the URL in AppWebActivity_ when the caller asks for it.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.NoProguard;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TextUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.phonecontacts.PhoneContactsActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only static members; the private constructor keeps it from being instantiated.
 */
public class WebSchemeRedirect
  implements NoProguard
{
  /**
   * Captures the first run of digits that follows a slash in a path.
   */
  private static final Pattern ID_PATTERN = Pattern.compile("/(\\d+)");
  private static final String OPENURL_AUTHORITY = "app";
  /**
   * Starts with NO_MATCH, so a URI with no registered route matches as -1.
   */
  private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

  /**
   * Registers every Route except NONE, whose path is null, with its ordinal as the code;
   * handleWebClick relies on code equalling ordinal to index Route.values().
   */
  static
  {
    for (Route route : Route.values())
    {
      if (route != Route.NONE)
        addURICompatible(route.authority, route.path, route.ordinal());
    }
  }

  private WebSchemeRedirect()
  {
  }

  private static void addURICompatible(String authority, String path, int code)
  {
    String str;
    // Strips one leading slash before registering, so "/article" is added as "article"; the null
    // check keeps a null path from reaching charAt.
    if ((path != null) && (path.charAt(0) == '/'))
      str = path.substring(1);
    else
      str = path;
    URI_MATCHER.addURI(authority, str, code);
  }

  /**
   * Returns the first slash-led digit run, e.g. "/item/42/x" gives "42", or null when the path has
   * none.
   */
  private static String getIdFromPath(Uri uri)
  {
    Matcher matcher = ID_PATTERN.matcher(uri.getPath());
    if (matcher.find())
      return matcher.group(1);
    return null;
  }

  public static boolean handleWebClick(Activity activity, Uri uri, Bundle bundle, boolean fallbackToWeb, boolean skipMoveTaskToFront)
  {
    return handleWebClick(activity, uri, bundle, fallbackToWeb, skipMoveTaskToFront, false);
  }

  /**
   * Returns true when the URI was consumed, including routes whose action ends up doing nothing,
   * and false only for an unmatched URI when fallbackToWeb is false or the URI is not a valid URL.
   */
  public static boolean handleWebClick(Activity activity, Uri uri, Bundle bundle, boolean fallbackToWeb, boolean skipMoveTaskToFront, boolean isFromFloatWindow)
  {
    DebugLog.log("bundle = " + bundle);
    // Creates a fresh bundle so the web fallback can always store "url" into it.
    if (bundle == null)
      bundle = new Bundle();
    new Intent().setData(uri);
    int match = URI_MATCHER.match(uri);
    Route route;
    // Any code outside the enum range, including the -1 from NO_MATCH, is treated as NONE and
    // reaches the default branch.
    if ((match < 0) || (match >= Route.values().length))
      route = Route.NONE;
    else
      route = Route.values()[match];
    boolean handled;
    switch (route)
    {
    default:
      // Unmatched URI: when fallback is allowed, the app task is brought forward before the web
      // page opens unless the caller skips that step.
      if (fallbackToWeb)
      {
        if (!skipMoveTaskToFront)
          moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
        try
        {
          String str = uri.toString();
          // Parses the string only to validate it; a MalformedURLException, e.g. from an unknown
          // protocol, makes the call return false without opening anything.
          new URL(str);
          bundle.putString("url", str);
          open(activity, AppWebActivity_.class, false, bundle);
          handled = true;
        }
        catch (MalformedURLException e)
        {
          e.printStackTrace();
          handled = false;
        }
      }
      else
      {
        handled = false;
      }
      break;
    case MAIN:
      // With no device id yet, the welcome screen is started; otherwise the app's top activity's
      // task is only brought to the front.
      if (TextUtils.isEmpty(HeadLineApp.deviceHelper.getDeviceId()))
      {
        Intent welcomeIntent = new Intent();
        welcomeIntent.setClass(activity, WelcomeActivity.class);
        activity.startActivity(welcomeIntent);
      }
      else
      {
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      }
      handled = true;
      break;
    case ARTICLE_DETAIL:
    {
      String articleId = uri.getQueryParameter("id");
      // The type parameter picks the screen: 1 news, 2 pictures, 3 video. Any other value starts
      // nothing, yet the route still returns true.
      int articleType = TextUtil.toInt(uri.getQueryParameter("type"));
      if (!skipMoveTaskToFront)
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      // The launch runs on a separate thread after 100 ms, so handleWebClick returns before the
      // detail screen starts.
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          switch (articleType)
          {
          case 1:
            NewsDetailActivity.launchWithFlag(activity, articleId, isFromFloatWindow);
            break;
          case 2:
            PicDetailActivity.startWithFlag(activity, articleId, isFromFloatWindow);
            break;
          case 3:
            VideoArticleActivity.launch(activity, articleId, null, null, isFromFloatWindow);
            break;
          default:
            break;
          }
        }
      }).start();
      handled = true;
      break;
    }
    case TAG:
    {
      if (!skipMoveTaskToFront)
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      String tagId = uri.getQueryParameter("id");
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          SearchDetailsChannelActivity.launchWithTagId(activity, tagId, 2);
        }
      }).start();
      handled = true;
      break;
    }
    case WALLET:
    {
      if (!skipMoveTaskToFront)
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      // Converts the one-based "type" parameter to a tab index and clamps values below 1 to 0:
      // type 3 opens tab 2, type 0 opens tab 0.
      int index = TextUtil.toInt(uri.getQueryParameter("type")) - 1;
      int tabIndex = index < 0 ? 0 : index;
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          WalletActivity.startWallet(activity, tabIndex);
        }
      }).start();
      handled = true;
      break;
    }
    case MESSAGE:
    {
      if (!skipMoveTaskToFront)
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      int index = TextUtil.toInt(uri.getQueryParameter("type")) - 1;
      int tabIndex = index < 0 ? 0 : index;
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          MessageFragment.startMessage(activity, tabIndex, 0, 0, 0);
        }
      }).start();
      handled = true;
      break;
    }
    case DISCOVERY:
      if (!skipMoveTaskToFront)
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      // Returns to the main screen on tab 1, while INDEX below uses tab 0; both pass an empty
      // bundle.
      HeadLineApp.getInstance().backToMain(1, new Bundle());
      handled = true;
      break;
    case INDEX:
      if (!skipMoveTaskToFront)
        moveTaskToFront(activity, HeadLineApp.getInstance().getTopActivity());
      HeadLineApp.getInstance().backToMain(0, new Bundle());
      handled = true;
      break;
    // This route and those after it do not bring the task to the front before launching.
    case CONVERTCASH:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          GetCashActivity.start(activity);
        }
      }).start();
      handled = true;
      break;
    case CONVERTHISTORY:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          GetCashHistoryActivity.start(activity);
        }
      }).start();
      handled = true;
      break;
    case RANKLIST:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          CashRankActivity.start(activity);
        }
      }).start();
      handled = true;
      break;
    case AWAKENFRIEND:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          PhoneContactsActivity.launch(activity);
        }
      }).start();
      handled = true;
      break;
    case INPUTINVITECODE:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          // The query parameter is read inside the worker thread, just before the invite-code
          // screen opens.
          String str = uri.getQueryParameter("content");
          InviteCodeActivity.start(activity, str);
        }
      }).start();
      handled = true;
      break;
    case FEEDBACK:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          FeedBackActivity.start(activity);
        }
      }).start();
      handled = true;
      break;
    // Runs synchronously on the calling thread, unlike most routes.
    case SHARE:
      share(activity, uri);
      handled = true;
      break;
    case URL:
    {
      String str = uri.getQueryParameter("cont");
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          WebShareActivity.start(activity, str);
        }
      }).start();
      handled = true;
      break;
    }
    case REPLACEURL:
    {
      String str = uri.getQueryParameter("cont");
      // Reloads only when the calling activity is itself a WebShareActivity; otherwise nothing
      // happens, but the URI still counts as handled.
      if ((activity instanceof WebShareActivity))
        ((WebShareActivity)activity).reloadPage(str);
      handled = true;
      break;
    }
    case COPY:
      UiUtils.copyToClipboard(activity, uri.getQueryParameter("cont"));
      handled = true;
      break;
    case LOGIN:
      PhoneLoginActivity.launch(activity);
      handled = true;
      break;
    case PROFILES:
      // A logged-out user gets no screen, and the route still reports true.
      if (LoginChecker.isLoggedIn())
      {
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            SystemClock.sleep(100L);
            PersonalInfo.start(activity);
          }
        }).start();
      }
      handled = true;
      break;
    case TATAHAO:
    {
      int tataId = TextUtil.toInt(uri.getQueryParameter("id"));
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          TaTaPageActivity.start(activity, tataId);
        }
      }).start();
      handled = true;
      break;
    }
    case TATAHAOLIST:
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          SystemClock.sleep(100L);
          TataListActivity.start(activity);
        }
      }).start();
      handled = true;
      break;
    }
    return handled;
  }

  /**
   * Brings the task that owns the given activity to the front, using the context only to reach the
   * ActivityManager.
   */
  private static void moveTaskToFront(Context context, Activity activity)
  {
    ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(activity.getTaskId(), 0);
  }

  private static boolean moveTaskToFront(Context context, Uri uri)
  {
    Iterator iterator = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100).iterator();
    while (iterator.hasNext())
    {
      ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo)iterator.next();
      if (!taskInfo.topActivity.getPackageName().equals(context.getPackageName()))
        continue;
      DebugLog.log("rti.numActivities = " + taskInfo.numActivities);
      if (taskInfo.numActivities > 1)
        try
        {
          Intent topIntent = new Intent(context, Class.forName(taskInfo.topActivity.getClassName()));
          topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          context.startActivity(topIntent);
          return true;
        }
        catch (ClassNotFoundException e)
        {
          e.printStackTrace();
          return true;
        }
    }
    if (TextUtils.isEmpty(HeadLineApp.deviceHelper.getDeviceId()))
    {
      Intent welcomeIntent = new Intent();
      welcomeIntent.setData(uri);
      welcomeIntent.setClass(context, WelcomeActivity.class);
      context.startActivity(welcomeIntent);
      return false;
    }
    Intent mainIntent = new Intent(context, MainActivity.class);
    mainIntent.setData(uri);
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(mainIntent);
    return false;
  }

  /**
   * A "REQUEST_CODE" entry in the bundle picks the overload that starts the activity with that
   * request code; otherwise a plain start is used.
   */
  private static void open(Context context, Class<?> activityClass, boolean finish, Bundle bundle)
  {
    if ((bundle != null) && (bundle.containsKey("REQUEST_CODE")))
      ActivityUtil.startActivity(context, activityClass, finish, bundle, bundle.getInt("REQUEST_CODE"));
    else
      ActivityUtil.startActivity(context, activityClass, finish, bundle);
  }

  /**
   * Builds a share item from the title, des, url and imgUrl query parameters and sends it to the
   * target whose id is the type parameter.
   */
  private static void share(Context context, Uri uri)
  {
    ShareUtil shareUtil = new ShareUtil(context);
    int type = TextUtil.toInt(uri.getQueryParameter("type"));
    String title = uri.getQueryParameter("title");
    String description = uri.getQueryParameter("des");
    String shareUrl = uri.getQueryParameter("url");
    String imageUrl = uri.getQueryParameter("imgUrl");
    String shareSource = uri.getQueryParameter("shareSource");
    ShareUtil.ShareItem shareItem = new ShareUtil.ShareItem();
    shareItem.setDescription(description);
    shareItem.setTitle(title);
    shareItem.setShareUrl(shareUrl);
    shareItem.setImageUrl(imageUrl);
    // A type with no entry in BY_ID yields null, and the share is silently skipped.
    ShareTarget shareTarget = ShareTarget.BY_ID.get(type);
    if (shareTarget != null)
    {
      shareUtil.setShareItem(shareItem);
      // A shareSource of exactly "1" shares with the QQ login type; any other value, including a
      // missing one, uses MYSELF.
      if ("1".equals(shareSource))
        shareUtil.share(shareTarget, AppEnums.LoginType.QQ);
      else
        shareUtil.share(shareTarget, AppEnums.LoginType.MYSELF);
    }
  }

  /**
   * Declaration order matters: each constant's ordinal is its UriMatcher code, so inserting or
   * reordering constants changes which code maps to which route.
   */
  private static enum Route
  {
    /**
     * Placeholder for unmatched URIs; its null path keeps it out of the matcher.
     */
    NONE(null),
    MAIN("/main"),
    ARTICLE_DETAIL("/article"),
    TAG("/tag"),
    WALLET("/wallet"),
    MESSAGE("/message"),
    DISCOVERY("/discovery"),
    CONVERTCASH("/convertCash"),
    CONVERTHISTORY("/convertHistory"),
    RANKLIST("/rankList"),
    AWAKENFRIEND("/awakenFriend"),
    INPUTINVITECODE("/inputInviteCode"),
    FEEDBACK("/feedback"),
    SHARE("/share"),
    URL("/url"),
    COPY("/copy"),
    LOGIN("/login"),
    PROFILES("/profiles"),
    INDEX("/index"),
    TATAHAO("/tatahao"),
    TATAHAOLIST("/tatahaoList"),
    REPLACEURL("/replaceUrl");

    final String authority;
    final String path;

    private Route(String path)
    {
      this.path = path;
      this.authority = WebSchemeRedirect.OPENURL_AUTHORITY;
    }
  }
}
