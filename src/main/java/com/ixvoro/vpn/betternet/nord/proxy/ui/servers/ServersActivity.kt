/*
 * Shows a list of server locations and returns the one the user picks to the calling screen as an
 * activity result. onCreate connects data binding, a list adapter over the servers list and a
 * click listener that is given this activity. It then shows a spinning loading overlay and loads
 * the server data, either from a response already held in SharedState or by sending a request to
 * the services URL. The chosen location is kept in the companion field choice, so every instance
 * shares it. refreshChoices marks the matching entry, and finishWithResult sends the choice back
 * under CHOICE_ITEM.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.servers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.net.handler.ResponseStoringCallback
import app.net.handler.SharedState
import app.net.http.RequestConfig
import app.net.http.RequestSender
import app.server.model.ServerLocation
import app.vpn.servers.ServerFetchCallback
import app.vpn.servers.ServerItemClickListener
import app.vpn.servers.ServersLoadedAction
import app.vpn.servers.ServicesInfoHandler
import app.vpn.servers.adapter.ServerListAdapter
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityServersBinding
import com.ixvoro.vpn.betternet.nord.proxy.ui.base.BaseActivity

// Activity сценария выбора сервера
class ServersActivity : BaseActivity() {

  // Список отображаемых проксей
  var servers = arrayListOf(ServerLocation())
  // Выбранный прокси
  companion object {
    // Held in the companion object, so the choice lasts beyond one activity instance. It starts as
    // a blank ServerLocation.
    var choice = ServerLocation()
  }

  lateinit var binding: ActivityServersBinding
  lateinit var viewModel: ServersViewModel
  lateinit var adapter: ServerListAdapter

  // Свернуть с выбором
  fun finishWithResult() {
    val result = Intent().apply {
      // The caller reads the choice back under the key CHOICE_ITEM.
      putExtra("CHOICE_ITEM", choice)
    }
    setResult(Activity.RESULT_OK, result)
    finish()
  }

  // Обновить положение переключателей в списке в соответствии с выбором
  fun refreshChoices() {
    for (server in servers) {
      // Matching is by code alone. Every entry whose code equals choice.code is marked, and if
      // none match then none is marked.
      server.isChoice = server.code == choice.code
    }
    // The adapter works on this same list instance, so changing the entries in place and then
    // notifying is enough to redraw the rows.
    adapter.notifyDataSetChanged()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_servers)
    binding.serversActivity = this
    viewModel = ViewModelProvider(this).get(ServersViewModel::class.java)
    // The adapter keeps a reference to servers. Later updates must change that list in place,
    // because assigning a new list to servers would not reach the adapter.
    adapter = ServerListAdapter(this, servers)
    binding.adapter = adapter
    findViewById<ListView>(R.id.listView).onItemClickListener = ServerItemClickListener(this)

    // Инициализация загрузочного экрана
    if (loadingView == null) {
      loadingView = LayoutInflater.from(this).inflate(R.layout.base_loading, null, false)
      // MATCH_PARENT both ways, so the loading overlay covers the whole content area.
      window.decorView.findViewById<ViewGroup>(android.R.id.content)
        .addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    loadingView?.visibility = View.VISIBLE
    loadingView?.findViewById<View>(R.id.loadingImg)?.let {
      val animation = AnimationUtils.loadAnimation(this, R.anim.rotate)
      animation.interpolator = LinearInterpolator()
      it.startAnimation(animation)
    }
    // Загрузка списка серверов; если ответ уже сохранён, используется он
    val closeAction = ServersLoadedAction(this)
    val handler = ServicesInfoHandler(viewModel, closeAction)
    // An empty responseData triggers a request. Otherwise the handler is called at once with true
    // and the stored data, and no network call is made.
    if (SharedState.responseData.isEmpty()) {
      val callback = ServerFetchCallback(handler)
      RequestSender.send(RequestConfig.Builder().apply {
        setBaseUrl(StaticData.Url.services)
        listener = ResponseStoringCallback(callback)
      }.build())
    } else {
      handler.invoke(true, SharedState.responseData)
    }
    // This runs right after the load starts. On the stored-data path, the handler has already been
    // called by this point.
    refreshChoices()
  }

  /**
   * Back always returns RESULT_OK with the current choice and never cancels.
   */
  override fun onBackPressed() {
    finishWithResult()
  }
}
