/*
 * Lists each entry of the hosting IntegrationPageActivity's model results inside a scroll view.
 * Each AdapterInfo becomes a card with its name, bold and centred, and three IntegrationStepView
 * rows for the adapter version, the network SDK and the configuration. The activity's main title
 * is replaced with Mediation followed by the country state.
 */
package com.velvovik.internal.integration

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvovik.sdk.android.R

internal class MediationListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ScrollView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without that activity or its model, the scroll view stays empty.
        val activity = activity as? IntegrationPageActivity ?: return
        val model = activity.model ?: return
        // When no country is known the state is empty, so the title reads Mediation followed only
        // by a space.
        val title = "Mediation " + model.countryStep.state
        activity.findViewById<TextView>(R.id.cas_ip_main_title).text = title
        val linearLayout = LinearLayout(activity)
        linearLayout.orientation = LinearLayout.VERTICAL
        (view as ViewGroup).addView(linearLayout)
        // Builds one card per entry, in the order model.results holds them.
        for (info in model.results) {
            val name = info.name
            val container = IntegrationViews.createContainer(activity, R.drawable.cas_ip_bg_card)
            container.orientation = LinearLayout.VERTICAL
            val headerLabel = IntegrationViews.addLabeledTextView(container, name, null)
            headerLabel.gravity = Gravity.CENTER
            headerLabel.setTypeface(headerLabel.typeface, Typeface.BOLD)

            val version = IntegrationStepView(activity)
            version.titleView.text = "Adapter"
            // Steps with mark 0 hide their row, so a card can show fewer than three rows.
            version.bind(info.version)
            container.addView(version)

            val sdk = IntegrationStepView(activity)
            sdk.titleView.text = "Ad SDK"
            sdk.bind(info.sdk)
            container.addView(sdk)

            val config = IntegrationStepView(activity)
            config.titleView.text = "Configuration"
            config.bind(info.config)
            container.addView(config)

            linearLayout.addView(container)
        }
    }
}
