/*
 * Keeps game-center state and helpers for the launcher in one companion object: the launcher entry
 * for the game-center activity, a lazily built list of promoted games, component checks, opening
 * the game web, and picking a recommended game that is not installed. State is shared process-wide
 * in companion fields (container, gameList, adShown, needsReload) and in persisted KeyValMng keys
 * for the red-dot flag and the recommendation position. loadGameList rebuilds the list when it is
 * null or while needsReload is true. Every lookup goes through it, so a reload takes effect on the
 * next call.
 */
package com.syvitia.android.iggim.ui.gamecenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils

import cn.feng.skin.manager.loader.SkinManager

import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherSettings
import com.syvitia.android.gamecenter.GameCenter
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.gamecenter.model.GameInfo
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.global.GlobalConst
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.LanguageUtils

class GameCenterConst {

    companion object {
        private val activityClassName = GameCenterActivity::class.java.name
        /**
         * Used as the intent action in getGameCenterAppInfo; it matches the class name string.
         */
        const val activityPath = "com.syvitia.android.iggim.ui.gamecenter.GameCenterActivity"

        /**
         * Starts as desktop and is overwritten by each openGameCenter call.
         */
        private var container: Int = LauncherSettings.Favorites.CONTAINER_DESKTOP
        private var gameList: ArrayList<GameInfo>? = null
        private var adShown: Boolean = false
        private var needsReload: Boolean = false

        /**
         * Passing true clears the stored recommendation position and calls loadGameList. That call
         * runs before the flag is stored, so it sees the previous flag value. Passing false only
         * stores the flag.
         */
        fun setNeedsReload(needsReload: Boolean) {
            if (needsReload) {
                KeyValMng.remove("key_int_game_center_current_recommend_position")
                loadGameList()
            }
            this.needsReload = needsReload
        }

        fun isNeedsReload() = needsReload


        /**
         * Each rebuild decodes both icons from resources. While needsReload stays true, every call
         * rebuilds the list and returns a new instance.
         */
        private fun loadGameList(): ArrayList<GameInfo>? {

            if (gameList == null || isNeedsReload()) {
                val coreContext = CoreService.getInstance().context
                val loGameName = coreContext.getString(R.string.launcher_app_txt_lo)
                val loIcon = BitmapFactory.decodeResource(coreContext.resources, R.drawable.ic_game_lo)
                val lorsGame = GameInfo("com.syvitia.android.lordsmobile", "com.syvitia.android.lordsmobile", loGameName, "LO", loIcon, "https://game-one.example/link?pid=launcher&c=game-one")
                val olGameName = coreContext.getString(R.string.launcher_app_txt_ol)
                val olIcon = BitmapFactory.decodeResource(coreContext.resources, R.drawable.ic_game_ol)
                val olGame = GameInfo("com.syvitia.android.omegalegends", "com.syvitia.android.omegalegends", olGameName, "OL", olIcon, "https://game-two.example/link?pid=launcher&c=game-two")
                val language = LanguageUtils.getLanguage()
                // Language "id" gets only the first game; "pt" and all other languages get both,
                // in the same order.
                gameList = if (language == "id") {
                    arrayListOf(lorsGame)
                } else if (language == "pt") {
                    arrayListOf(lorsGame, olGame)
                } else {
                    arrayListOf(lorsGame, olGame)
                }
            }
            return gameList
        }

        fun setAdShown(adShown: Boolean) {
            GameCenterConst.adShown = adShown
        }

        fun isAdShown() = adShown

        fun setContainer(container: Int) {
            GameCenterConst.container = container
        }

        fun getContainer() = container

        /**
         * Both branches of the red-dot check open the same page. Only the first call sets the flag
         * and refreshes the desktop. Subscribers get empty reward unit strings, and others get the
         * configured reward unit ids.
         */
        fun openGameCenter(context: Context, intent: Intent?, bundle: Bundle? = null) {

            if (!KeyValMng.getBoolean("key_boolean_game_center_red_show", false)) {
                KeyValMng.putBoolean("key_boolean_game_center_red_show", true)
                AppTools.getLauncher()?.freshDesk()
                if (CoreService.getInstance().subsModule.isSubscribed) {
                    GameCenter.openGameWebWithOptions(context, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, context.getString(R.string.default_web_client_id), "", "", true,
                        true)
                } else {
                    GameCenter.openGameWebWithOptions(context, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, context.getString(R.string.default_web_client_id), AdFactory.Constants.rewardUnitId.toString(),
                        AdFactory.Constants.rewardDiyUnitId.toString(), true, true)
                }
            } else {
                if (CoreService.getInstance().subsModule.isSubscribed) {
                    GameCenter.openGameWebWithOptions(context, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, context.getString(R.string.default_web_client_id), "", "", true,
                        true)
                } else {
                    GameCenter.openGameWebWithOptions(context, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, context.getString(R.string.default_web_client_id), AdFactory.Constants.rewardUnitId.toString(),
                        AdFactory.Constants.rewardDiyUnitId.toString(), true, true)
                }
            }
            // For non-subscribers an interstitial is requested on the launcher and adShown is set;
            // subscribers leave adShown unchanged.
            if (!CoreService.getInstance().subsModule.isSubscribed) {
                AdFactory.showAd(AdFactory.AdType.TYPE_INTER, AppTools.getLauncher(), null)
                setAdShown(true)
            }
            // The container comes from the intent's "container" extra, with 0 when the extra is
            // missing.
            container = intent?.getIntExtra("container", 0)!!
            if (getContainer() == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                AppTools.logEvent("08000014")
                FirebaseEvent.logEvent("desktop_igggame_click")
            } else {
                AppTools.logEvent("08000015")
                FirebaseEvent.logEvent("drawer_igggame_click")
            }
        }

        /**
         * True only for the game-center activity component, and only once openGameCenter has set
         * the persisted flag.
         */
        fun isRedDotShown(name: ComponentName?): Boolean {
            return if (name != null && !TextUtils.isEmpty(name.className) && activityClassName == name.className) {
                KeyValMng.getBoolean("key_boolean_game_center_red_show", false)
            } else {
                false
            }
        }

        fun getActivityClassName() = activityClassName

        /**
         * Builds an explicit component in this app's package that points at the game-center
         * activity. The theme is always applied, unlike recommended games.
         */
        fun getGameCenterAppInfo(context: Context): AppInfo {
            val infoItem = AppInfo()
            val intent = Intent()
            intent.action = GameCenterConst.activityPath
            intent.setClassName(context.packageName, getActivityClassName())
            val label = context.resources.getString(R.string.launcher_app_txt_gamecenter)
            infoItem.title = label
            infoItem.contentDescription = label
            infoItem.componentName = ComponentName(context.packageName, getActivityClassName())
            infoItem.intent = intent
            infoItem.iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_game_center)
            ThemesUtils.applyThemeToItem(CoreService.getInstance().context, infoItem)
            return infoItem
        }

        /**
         * Checks the component's class name, not its package, against game package names. This
         * matches the recommended-game components, which use the game package as their class name.
         */
        fun isGameComponent(context: Context, name: ComponentName?): Boolean {
            if (name == null) return false
            return isGamePackage(context, name.className)
        }

        fun isGamePackage(context: Context, packageName: String?): Boolean {
            if (TextUtils.isEmpty(packageName)) return false
            val gameList = loadGameList()
            if (gameList != null) {
                for (game in gameList) {
                    if (packageName == game.packageName) {
                        return true
                    }
                }
            }
            return false
        }

        fun isGameCenterComponent(name: ComponentName?): Boolean {
            return if (name != null && !TextUtils.isEmpty(name.className)) {
                activityClassName == name.className
            } else {
                false
            }
        }

        fun findGameInfo(context: Context, packageName: String?): GameInfo? {

            if (TextUtils.isEmpty(packageName)) return null
            val gameList = loadGameList()
            if (gameList != null) {
                for (game in gameList) {
                    if (packageName == game.packageName) {
                        return game
                    }
                }
            }
            return null
        }

        /**
         * Works only for recommended-game components, whose class name is the game package; other
         * components return null.
         */
        fun getGameIcon(context: Context, name: ComponentName?): Bitmap? {
            if (name == null) return null
            val gameInfo = findGameInfo(context, name.className)
            return gameInfo?.iconBitmap
        }

        fun getRecommendAppInfo(context: Context): AppInfo? {
            return pickRecommendAppInfo(context, null, true)
        }

        /**
         * Starts from the stored position (default 0) and moves one step when firstGet is false,
         * wrapping to 0 at the list size. A game is taken when AppTools.findApp gives nothing for
         * it, it is not userPackage, and it is not hidden; otherwise the position moves on, at
         * most gameSize tries. For example, with 2 games, stored 1 and firstGet false, it becomes
         * 2, wraps to 0; if game 0 is found it moves to 1 and returns game 1. Any exception
         * returns null.
         */
        fun pickRecommendAppInfo(context: Context, userPackage: String?, firstGet: Boolean): AppInfo? {
            try {

                var recommendGameAppPosition = KeyValMng.getInt("key_int_game_center_current_recommend_position", 0)
                if (!firstGet) {
                    recommendGameAppPosition++
                }
                val gameSize = loadGameList()!!.size
                if (recommendGameAppPosition >= gameSize) {
                    recommendGameAppPosition = 0
                }
                var tryGetCount = 0
                if (gameSize > 0) {
                    while (true) {
                        tryGetCount++
                        val game = loadGameList()!![recommendGameAppPosition]
                        val apInfo = AppTools.findApp(game.packageName)
                        if (apInfo == null && game.packageName != userPackage && !CoreService.getInstance().appDbModule.isAppHidden(game.packageName)) {
                            val infoItem = AppInfo()
                            val intent = Intent()
                            intent.action = game.packageName
                            // Uses this app's package with the game package as the class name;
                            // isGameComponent and getGameIcon rely on this shape.
                            intent.setClassName(context.packageName, game.packageName)
                            val component = ComponentName(context.packageName, game.packageName)
                            intent.component = component
                            infoItem.title = game.name
                            infoItem.contentDescription = game.name
                            infoItem.componentName = component
                            infoItem.intent = intent
                            infoItem.iconBitmap = game.iconBitmap
                            // The chosen index goes on the item; this method does not write it
                            // back to KeyValMng.
                            infoItem.recommendGameAppPosition = recommendGameAppPosition
                            infoItem.recommendGameShortName = game.shortName
                            // The theme is applied only when an external skin is active.
                            if (SkinManager.getInstance().isExternalSkin()) {
                                ThemesUtils.applyThemeToItem(CoreService.getInstance().context, infoItem)
                            }
                            return infoItem
                        } else {
                            recommendGameAppPosition++
                            if (recommendGameAppPosition >= loadGameList()!!.size) {
                                recommendGameAppPosition = 0
                            }
                            if (tryGetCount >= gameSize) {
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
