package cn.eltevel.lianpin.feature.contact

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.Group

/**
 * Host of the contact screens (res/xml/nav_contact.xml). Extra "intentType": 0 receive contacts,
 * 1 add a group label (create a group), 2 open the group given as extra "group".
 */
class ContactActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        val viewModel = ViewModelProviders.of(this).get(ContactViewModel::class.java)
        // Only on first creation. After recreation the activity's view model already holds the
        // group, which the fragments may have changed.
        if (savedInstanceState == null) {
            viewModel.currentGroup = intent.getSerializableExtra("group") as Group?
        }
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_contact) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.xml.nav_contact)
        // A missing or unknown intentType falls to the group screen, as the default is 2.
        graph.startDestination = when (intent.getIntExtra("intentType", 2)) {
            0 -> R.id.receiveContactFragment
            1 -> R.id.createGroupFragment
            else -> R.id.groupFragment
        }
        // The graph is set after its start destination is chosen, because setting it navigates
        // there.
        navController.graph = graph
    }
}
