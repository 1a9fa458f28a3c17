/*
 * Handles the Graph API reply for a batch of error reports. Only when the reply has no error and
 * its JSON says success is true is each report removed from ReportStore by name; otherwise all
 * reports are kept.
 */
package reports

import crashreports.ErrorReport
import crashreports.ReportStore

import com.facebook.GraphRequest
import com.facebook.GraphResponse

import org.json.JSONException

class ReportSendCallback(@JvmField val validReports: List<ErrorReport>) : GraphRequest.Callback {

    override fun onCompleted(response: GraphResponse) {
        val reports = this.validReports
        try {
            if (response.error == null) {
                val obj = response.jsonObject
                if (obj?.getBoolean("success") == true) {
                    for (msg in reports) {
                        ReportStore.remove(msg.name)
                    }
                }
            }
        } catch (e: JSONException) {
        }
    }
}
