/*
 * Launch screen that plays a Lottie loading animation, may prefetch the services response, and
 * tries to load a launch ad before opening MainActivity. onCreate attaches four LiveData observers
 * that are given this activity, then starts two coroutines in the view model's scope. It then
 * checks ad limits: when any global or launch-location show/click limit is used up, or the
 * location has no limiter, the ad listener gets loadFail. Otherwise the location's ad cache is
 * cleared and its configs are loaded in level order. navigateToMain marks the listener as
 * navigated before finishing.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.start

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ad.config.AdConfigLevelComparator
import ad.config.AdManager
import app.net.handler.ResponseStoringCallback
import app.net.http.RequestConfig
import app.net.http.RequestSender
import app.start.internal.adLoadCheckCoroutine
import app.start.internal.adTimeoutCoroutine
import app.start.internal.IgnoreBooleanResult
import app.start.internal.LongDelayObserver
import app.start.internal.ResultCallbackAdapter
import app.start.internal.ShortDelayObserver
import com.airbnb.lottie.LottieAnimationView
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import com.ixvoro.vpn.betternet.nord.proxy.ui.base.BaseActivity
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.StartAdObserver

// Стартовый экран: показывает рекламу при запуске, затем открывает главный экран
class StartActivity : BaseActivity() {

  companion object {
    const val INITIAL_VALUE=0
  }

  lateinit var viewModel: StartViewModel
  /**
   * Set to true in onResume and to false in onPause, so it is true only while this screen is in
   * the foreground.
   */
  var resumed = false

  // Выполнить действие, когда анимация дойдёт до заданного прогресса;
  // если прогресс уже достигнут, действие выполняется через 200 мс
  fun loadingAnim(progress: Float, duration: Float, action:(()->Unit)?) {
    // The animation is paused first, so the speed and listener are changed while it is stopped.
    findViewById<LottieAnimationView>(R.id.lottieView).pauseAnimation()
    if (findViewById<LottieAnimationView>(R.id.lottieView).progress >= progress) {
      // GlobalScope is used, so the delayed action is not cancelled when this activity is
      // destroyed.
      GlobalScope.launch(Dispatchers.Main) {
        delay(200)
        action?.invoke()
      }
    } else {
      findViewById<LottieAnimationView>(R.id.lottieView).apply {
        // Speed is the remaining progress divided by duration. For example, at progress 0.4 with
        // duration 2 the speed becomes 0.3.
        speed = (1 - this.progress)/duration
      }
      // Clears listeners from earlier calls, so an earlier target's action does not fire as well.
      findViewById<LottieAnimationView>(R.id.lottieView).removeAllUpdateListeners()
      findViewById<LottieAnimationView>(R.id.lottieView).addAnimatorUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
          // Fires on the first update frame at or past the target fraction, then pauses the
          // animation.
          if (animation.animatedFraction >= progress) {
            action?.invoke()
            findViewById<LottieAnimationView>(R.id.lottieView).pauseAnimation()
          }
        }
      })
      findViewById<LottieAnimationView>(R.id.lottieView).resumeAnimation()
    }
  }

  // Перейти на основной экран и завершить этот сценарий
  fun navigateToMain() {
    // A BACK_TO_APP launch only finishes, which leaves the screen underneath showing instead of
    // starting a new MainActivity.
    if (intent.action != "BACK_TO_APP") {
      startActivity(Intent(this, MainActivity::class.java))
    }
    viewModel.adListener.navigated = true
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_start)
    viewModel = ViewModelProvider(this).get(StartViewModel::class.java)
    // BACK_TO_APP marks the view model as pending, which also skips the services prefetch below.
    viewModel.isPending = (intent.action == "BACK_TO_APP")
    lifecycle.addObserver(viewModel)

    viewModel.readyLive.observe(this, LongDelayObserver(this))
    viewModel.enabledLive.observe(this, ShortDelayObserver(this))
    viewModel.interruptedLive.observe(this, StartAdObserver<Boolean>(0, this))
    viewModel.loadingLive.observe(this, StartAdObserver<Boolean>(1, this))

    // Set after the observers are attached, so LongDelayObserver receives the value once the
    // activity is started.
    viewModel.readyLive.value = true
    if (!viewModel.isPending) {
      val callback = ResultCallbackAdapter(IgnoreBooleanResult)
      RequestSender.send(RequestConfig.Builder().apply {
        setBaseUrl(StaticData.Url.services)
        listener = ResponseStoringCallback(callback)
      }.build())
    }
    // Both jobs run in viewModelScope, so they are cancelled when the view model is cleared. Their
    // handles are stored on the view model.
    viewModel.loadJob = viewModel.viewModelScope.launch { viewModel.adLoadCheckCoroutine() }
    viewModel.pollJob = viewModel.viewModelScope.launch { viewModel.adTimeoutCoroutine() }

    val location = AdManager.AdLocation.LaunchLocation
    // Проверка общих лимитов и лимитов места показа рекламы
    val limiter = AdManager.limiters[location]
    // Example: showNum 5 with 5 shows summed over all locations counts as reached, even if the
    // launch limiter is under its own limit. A missing location config gives limits of 0, so the
    // limit counts as reached unless the counts are negative.
    val limitReached = if (limiter != null) {
      val showNum = AdManager.wfConfig.showNum
      val clickNum = AdManager.wfConfig.clickNum
      val locationShowNum = AdManager.getAdLocationConfig(location)?.showNum ?: 0
      val locationClickNum = AdManager.getAdLocationConfig(location)?.clickNum ?: 0
      var shownTotal = 0
      var clickedTotal = 0
      for (entry in AdManager.limiters.entries) {
        shownTotal += entry.value.sNum
        clickedTotal += entry.value.cNum
      }
      !(shownTotal < showNum && clickedTotal < clickNum &&
        limiter.sNum < locationShowNum && limiter.cNum < locationClickNum)
    } else {
      // A launch location without a limiter is handled as if its limit were reached.
      true
    }
    if(limitReached){
      // loadFail is reported instead of loading, so the listener continues as it would after a
      // failed load.
      viewModel.adListener.loadFail()
    }else{
      // Очистить кэш рекламы для этого места перед загрузкой
      AdManager.registry.adCache[location] = Vector()
      val configs = AdManager.getAdLocationConfig(location)?.configs
      val sortedConfigs = if (!configs.isNullOrEmpty()) {
        // The sort is done on a copy, so the config's own list keeps its order.
        ArrayList(configs).apply { sortWith(AdConfigLevelComparator()) }
      } else {
        // A null or empty config list is passed on unchanged.
        configs
      }
      // Loading starts with the config at index 0 of the sorted list.
      AdManager.registry.loadAd(location, viewModel.adListener, sortedConfigs, 0)
    }
  }

  override fun onPause() {
    super.onPause()
    resumed = false
  }

  override fun onResume() {
    super.onResume()
    resumed = true
  }
}
