/*
 * Hosts the app's navigation shell: a drawer, a bottom bar and a toolbar all driven by one
 * NavController from the nav host fragment. onCreate wires these up and may show a start-up alert
 * read from preferences; the up and back handlers then walk that controller's back stack. The
 * companion helpers let other screens reach the current fragment, read the playlist input form and
 * open content either in the player destination or in WebActivity. The navController and
 * navHostFragment fields are set in onCreate and must be assigned before any handler or companion
 * helper uses them.
 */
package com.android.vending.tv

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import coil.load
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.models.Alert
import com.android.vending.tv.viewmodels.ViewModelMain
import com.welnoro.tv.R
import com.welnoro.tv.databinding.ActivityMainBinding
import com.welnoro.tv.databinding.InputLyBinding
import com.welnoro.tv.databinding.StartAlertLyBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.nn.lpop.decodeString

class MainActivity : AppCompatActivity(R.layout.activity_main) {
    private val binding by viewBinding(ActivityMainBinding::class.java)
    private val viewModel: ViewModelMain by viewModels()

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    private lateinit var navHostFragment: NavHostFragment

    /**
     * Makes viewModels() build ViewModelMain through ViewModelFactory instead of the default
     * factory.
     */
    override val defaultViewModelProviderFactory get() = ViewModelFactory

    override fun onSupportNavigateUp(): Boolean {
        val handled = when {
            // On a top-level destination there is no screen to go up to, so the up button opens
            // the drawer instead; any other destination pops up, then falls back to the configured
            // listener.
            appBarConfiguration.openableLayout != null && navController.currentDestination?.let {
                appBarConfiguration.isTopLevelDestination(
                    it
                )
            } == true -> {
                (appBarConfiguration.openableLayout as DrawerLayout).openDrawer(GravityCompat.START)
                true
            }

            else -> navController.navigateUp() ||
                appBarConfiguration.fallbackOnNavigateUpListener?.onNavigateUp() == true
        }
        // Only if neither branch handled the press does the platform default run.
        return handled || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        navHostFragment =
            supportFragmentManager.findFragmentById(binding.navHostFragmentView.id) as NavHostFragment
        navController = navHostFragment.navController

        // These three destinations show the drawer icon rather than an up arrow, and are where
        // onSupportNavigateUp opens the drawer.
        val topDestinations = setOf(R.id.navigation_home, R.id.navigation_sports, R.id.catFragment)

        appBarConfiguration =
            AppBarConfiguration.Builder(topDestinations)
                .setOpenableLayout(binding.drawerLayout).build()

        setSupportActionBar(binding.toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Set up NavigationView and BottomNavigationView with the navigation graph
        binding.navView.setupWithNavController(navController)
        binding.bottomNav.setupWithNavController(navController)

        // Drawer clicks are routed through onOptionsItemSelected so the favourites rule applies
        // there too; returning true marks every drawer item as handled even when the super call
        // ignores it.
        binding.navView.setNavigationItemSelectedListener {
            onOptionsItemSelected(it)
            true
        }

        // Back presses go through backPressedCallback rather than the default dispatcher
        // behaviour.
        onBackPressedDispatcher.addCallback {
            backPressedCallback.handleOnBackPressed()
        }

        val prefs = viewModel.preferences
        // The alert is read only while "dialog_alert" is true, which it is by default; the stored
        // "start_alert" text is passed through decodeString and then parsed by Gson into an Alert,
        // and a missing entry yields null.
        val alert = if (prefs.getBoolean("dialog_alert", true))
            prefs.getString("start_alert", null)
                ?.let { viewModel.gson.fromJson(decodeString(it), Alert::class.java) }
        else null

        // A parsed alert still stays hidden unless its enable flag is set.
        if (alert != null && alert.enable) {
            val binding = StartAlertLyBinding.inflate(layoutInflater)
            val dialog = Dialog(this)
            binding.imageView.apply {
                load(alert.image) {
                    placeholder(R.color.black)
                    error(R.color.black)
                }
            }
            binding.title.text = alert.title
            binding.message.text = alert.message
            // Every button and the root view only dismiss the dialog, so a tap anywhere in the
            // dialog's content closes it.
            binding.positive.setOnClickListener { dialog.dismiss() }
            binding.negative.setOnClickListener { dialog.dismiss() }
            binding.close.setOnClickListener { dialog.dismiss() }
            binding.root.setOnClickListener { dialog.dismiss() }

            dialog.setContentView(binding.root)
            dialog.show()

            // The dialog takes 90% of the screen width, e.g. 1920 px wide gives 1728 px, and its
            // height wraps the content.
            val alertWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
            dialog.window?.setLayout(alertWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)

        val searchItem = menu.findItem(R.id.search_item)
        val searchView = searchItem.actionView as SearchView

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return true
            }
        })

        val onQueryTextListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        }

        searchView.setOnQueryTextListener(onQueryTextListener)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Items not matched here fall through to the framework default.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.favouriteFragment -> {
                val currentDestination = navController.currentDestination
                // Favourites opened from the playlist screen show the favourite playlists
                if (currentDestination?.id == R.id.playlistFragment) {
                    // From the playlist screen the favourites item opens the favourite playlists
                    // screen; from anywhere else it navigates to the item's own destination id.
                    navController.navigate(R.id.favPlaylistFragment, null, null)
                } else {
                    navController.navigate(item.itemId, null, null)
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Screens still on the back stack are popped first; the exit logic runs only when
            // nothing is left to pop.
            if (navController.popBackStack()) return
            // A second back press shortly after the first one closes the app
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                // The pending toast is cancelled so it does not linger after the activity
                // finishes.
                toast?.cancel()
                finish()
            } else {
                toast = Toast.makeText(baseContext, "Press back again to exit", Toast.LENGTH_SHORT)
                toast?.show()
            }
            // Every unhandled press restarts the two-second window, including the press that calls
            // finish.
            backPressedTime = System.currentTimeMillis()
        }
    }

    /**
     * Declared after the callback but only read when a back press arrives, by which time both
     * fields are initialised.
     */
    private var backPressedTime: Long = 0
    private var toast: Toast? = null

    /**
     * Swaps the field's end icon to a clear icon while it holds text and restores the original
     * icon once it is empty.
     */
    fun setupClearButton(editText: TextInputEditText, textInputLayout: TextInputLayout) {
        val clearIcon = ContextCompat.getDrawable(this, R.drawable.ic_clear)
        val defaultIcon = textInputLayout.endIconDrawable
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textInputLayout.endIconDrawable = if (s.isNullOrEmpty()) defaultIcon else clearIcon
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Clicking the end icon empties the text, which fires onTextChanged and restores the
        // default icon.
        textInputLayout.setEndIconOnClickListener {
            editText.text?.clear()
        }
    }

    companion object {
        /**
         * Returns the first child fragment of the nav host, which is the shown screen here, or
         * null when it has no fragments.
         */
        fun getCurrentFragment(activity: MainActivity): Fragment? {
            val fragmentManager: FragmentManager = activity.navHostFragment.childFragmentManager
            val fragments = fragmentManager.fragments
            return fragments.getOrNull(0)
        }

        /**
         * The returned list has a fixed order that callers index into: name, header, user agent,
         * referrer, pin, EPG flag.
         */
        fun getFormValues(binding: InputLyBinding): List<String?> {
            val playListName = binding.playlistName.text.toString()
            // Optional fields left empty become null, but the name and pin are kept as strings
            // that may be empty.
            val header = binding.header.text?.toString()?.takeIf { it.isNotEmpty() }
            val userAgent = binding.userAgent.text?.toString()?.takeIf { it.isNotEmpty() }
            val referrer = binding.referrer.text?.toString()?.takeIf { it.isNotEmpty() }
            val userPin = binding.userPin.text?.toString()
            // The EPG switch is stored as the text "true" or "false".
            val isEpg = binding.epg.isChecked.toString()

            return listOf(playListName, header, userAgent, referrer, userPin, isEpg)
        }

        fun openPlayer(
            activity: MainActivity,
            query: String,
            format: Int = 0,
            link: String? = null,
            api: String = "",
            isStream: Boolean = false
        ) {
            // Without a link the query opens in the player destination with its arguments in a
            // bundle; with a link the query and other arguments are ignored and only the link is
            // passed to WebActivity.
            if (link == null) {
                val navController = activity.navController
                val bundle = Bundle().apply {
                    putBoolean("isStream", isStream)
                    putString("query", query)
                    putInt("format", format)
                    putString("api", api)
                    putString("related", null)
                }
                navController.navigate(R.id.playerActivity, bundle, null)
            } else {
                val intent = Intent(activity, WebActivity::class.java).apply {
                    putExtra("link", link)
                }
                activity.startActivity(intent)
            }
        }
    }
}
