/*
 * Shows a patent's specification summary in up to three language versions (original, English and
 * Chinese), chosen through three tab views. When the view is created, the fragment reads the
 * patent number from its arguments, binds its views and requests the specification with a
 * SpecificationSubscriber. That subscriber's onNext parses the JSON into a flat string map, shows
 * the first version present and wires up the tab clicks. In the original-language text, figure
 * references become clickable spans that ask the host PatentDetailsActivity to scroll to an image,
 * but only when that name is in imgNames, which handleImageResult fills. The host activity must be
 * a PatentDetailsActivity, because it is cast without a check.
 */
package com.telmelor.aosm.app.patent.patentdetials.detailsspecification

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telmelor.aosm.R
import com.telmelor.aosm.app.index.ApiClient
import com.telmelor.aosm.app.patent.patentdetials.PatentDetailsActivity
import com.telmelor.aosm.app.patent.patentdetials.bean.ImageBean
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment
import com.telmelor.aosm.lib.base.util.DeviceUtils
import kotlinx.android.synthetic.main.fragment_details_specification.*
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern
import rx.Subscriber

class DetailsSpecificationFragment : BaseFragment() {

    private var desView: TextView? = null
    private var oriTab: TextView? = null
    private var enTab: TextView? = null
    private var cnTab: TextView? = null
    private var imageList: ArrayList<ImageBean>? = null
    private var patentNumber: String = ""
    private var imgNames = ArrayList<String>()
    /**
     * Matches "图" followed by letters or digits, optionally followed by one joiner character and a
     * second such reference. For example, "图1至图3" and "图2和图5" each match as a whole.
     */
    var figurePattern = "图[a-zA-Z0-9]+([至到\\-~和与]图[a-zA-Z0-9]+)?"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment must be created with an arguments bundle that holds a "pn" string, because
        // arguments!! throws when there is no bundle.
        patentNumber = arguments!!.getString("pn")

        return inflater.inflate(R.layout.fragment_details_specification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // bindViews must run before the request, because the subscriber's updateViews dereferences
        // the tab and text views with !!.
        requestSpecification()
    }

    // 将文中的“图X”引用设为可点击链接，点击后跳转到对应图片
    fun linkifyFigures(text: String): SpannableString {
        val p = Pattern.compile(figurePattern)

        val m = p.matcher(text)
        val ss = SpannableString(text)

        // Each span covers the whole match, such as "图1至图3", while the link target is reduced
        // below to a single figure name.
        while (m.find()) {
            var figure = text.substring(m.start(), m.end())

            // 图片范围只取第一张图
            if (figure.contains("至")) {
                // For "图1至图3", splitting on "至" leaves "图1". The pattern allows only one joiner
                // per match, so at most one branch applies.
                figure = figure.split("至")[0]
            } else if (figure.contains("到")) {
                figure = figure.split("到")[0]
            } else if (figure.contains("-")) {
                figure = figure.split("-")[0]
            } else if (figure.contains("~")) {
                figure = figure.split("~")[0]
            } else if (figure.contains("与")) {
                figure = figure.split("与")[0]
            } else if (figure.contains("和")) {
                figure = figure.split("和")[0]
            }

            val finalFigure = figure
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    // imgNames is checked when the link is tapped, not when the span is built, so
                    // links created before handleImageResult runs still work once the names
                    // arrive.
                    if (imgNames.contains(finalFigure)) {
                        (activity as PatentDetailsActivity).scrollToImage(imgNames, finalFigure, true)
                    }
                }


                override fun updateDrawState(ds: TextPaint) {
                    // Styling is decided each time the text is drawn, so a reference with no
                    // matching image name keeps the plain text look.
                    if (imgNames.contains(finalFigure)) {
                        ds.isUnderlineText = true
                        ds.color = Color.parseColor("#29A9FB")
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        }
        return ss
    }

    /**
     * Appends names to imgNames without clearing it, so each call adds to the names already
     * collected.
     */
    fun handleImageResult(json: String) {
        val imageBeans = parseImages(json)
        imageList = imageBeans

        for (i in imageBeans.indices) {
            imgNames.add(imageBeans[i].imageName)
        }
    }

    /**
     * Returns an empty list when "success" is false or absent. A malformed JSON string throws
     * JSONException to the caller.
     */
    fun parseImages(json: String): ArrayList<ImageBean> {
        val imageList = ArrayList<ImageBean>()
        val root = JSONObject(json)
        val success = root.optBoolean("success")
        if (success) {
            val arr = root.optJSONArray("data")

            for (i in 0 until arr.length()) {
                val smallPicUrl = "https://" + arr.optJSONObject(i).optString("smallPicUrl")
                val bigPicUrl = "https://" + arr.optJSONObject(i).optString("bigPicUrl")
                val imageName = arr.optJSONObject(i).optString("imageName")
                val bean =
                    ImageBean(smallPicUrl, bigPicUrl, imageName)
                imageList.add(bean)
            }
        }
        return imageList
    }

    private fun requestSpecification() {
        ApiClient.getInstance().getSpecification(
            patentNumber, DeviceUtils.getUserId(activity),
            DeviceUtils.getToken(activity), SpecificationSubscriber()
        )
    }

    /**
     * Returns null for null input, malformed JSON, or a "success" value that is not "true"
     * (case-insensitive). Otherwise the map always holds success, errorType and message, plus pnc,
     * the claim fields and the summary fields.
     */
    fun parseSpecification(json: String?): Map<String, String>? {
        if (json != null) {
            try {
                val root = JSONObject(json)
                val map = HashMap<String, String>(10)
                val success = root.optString("success")
                map["success"] = success

                val errorType = root.optString("errorType")
                map["errorType"] = errorType

                val message = root.optString("message")
                map["message"] = message

                if (java.lang.Boolean.parseBoolean(root.optString("success"))) {
                    val arr = root.optJSONArray("data")
                    // Every element of "data" writes the same keys, so with two elements the
                    // second element's values are kept.
                    for (i in 0 until arr.length()) {
                        val rootUnit = arr.getJSONObject(i)

                        val claimMap = rootUnit.optJSONObject("claimMap")
                        val desMap = rootUnit.optJSONObject("desMap")
                        val pnc = rootUnit.optString("pnc")
                        map["pnc"] = pnc
                        val claimCn = claimMap.optString("claimCn")
                        map["claimCn"] = claimCn
                        val claimEn = claimMap.optString("claimEn")
                        map["claimEn"] = claimEn
                        val claimOri = claimMap.optString("claimOri")
                        map["claimOri"] = claimOri

                        val summaryCn = desMap.optString("summaryCn")
                        map["summaryCn"] = summaryCn
                        val summaryEn = desMap.optString("summaryEn")
                        map["summaryEn"] = summaryEn
                        val summaryOri = desMap.optString("summaryOri")
                        map["summaryOri"] = summaryOri
                    }
                    return map
                }
                return null
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    private fun bindViews() {
        desView = view!!.findViewById<TextView>(R.id.des_a)
        oriTab = view!!.findViewById<TextView>(R.id.summ_ori)
        enTab = view!!.findViewById<TextView>(R.id.summ_en)
        cnTab = view!!.findViewById<TextView>(R.id.summ_cn)

        // Reaching the top moves compared images to the bottom, and reaching the bottom moves them
        // to the top. When the content is shorter than the viewport (child 800, view 1000, scrollY
        // 0), both conditions hold: the bottom move runs first, then the top move.
        specific_scroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val scrollOffset = specific_scroll.scrollY
                val scrollViewChild = specific_scroll.getChildAt(0)
                if (specific_scroll.scrollY == 0) {
                    Log.i("scrolldebug", "顶部")
                    (activity as PatentDetailsActivity).moveComparedImagesToBottom()

                }
                if (scrollViewChild.height <= scrollOffset + specific_scroll.height) {
                    (activity as PatentDetailsActivity).moveComparedImagesToTop()
                    Log.i("scrolldebug", "底部")
                }

            }
        })
    }

    /**
     * Each highlight method paints the chosen tab blue with white text and the other two tabs
     * white with blue text.
     */
    private fun highlightOri() {
        oriTab!!.setBackgroundColor(Color.parseColor("#29A9FB"))
        oriTab!!.setTextColor(Color.WHITE)

        cnTab!!.setBackgroundColor(Color.parseColor("#ffffff"))
        cnTab!!.setTextColor(Color.parseColor("#29A9FB"))
        enTab!!.setBackgroundColor(Color.parseColor("#ffffff"))
        enTab!!.setTextColor(Color.parseColor("#29A9FB"))
    }

    private fun highlightEn() {
        oriTab!!.setBackgroundColor(Color.parseColor("#ffffff"))
        oriTab!!.setTextColor(Color.parseColor("#29A9FB"))

        enTab!!.setBackgroundColor(Color.parseColor("#29A9FB"))
        enTab!!.setTextColor(Color.WHITE)
        cnTab!!.setBackgroundColor(Color.parseColor("#ffffff"))
        cnTab!!.setTextColor(Color.parseColor("#29A9FB"))
    }

    private fun highlightCn() {
        oriTab!!.setBackgroundColor(Color.parseColor("#ffffff"))
        oriTab!!.setTextColor(Color.parseColor("#29A9FB"))
        cnTab!!.setBackgroundColor(Color.parseColor("#29A9FB"))
        cnTab!!.setTextColor(Color.WHITE)
        enTab!!.setBackgroundColor(Color.parseColor("#ffffff"))
        enTab!!.setTextColor(Color.parseColor("#29A9FB"))
    }

    /**
     * Declared inner so it can reach the fragment's views, its parse methods and the highlight
     * methods. onCompleted and onError do nothing, so a failed request leaves the views as they
     * were.
     */
    inner class SpecificationSubscriber : Subscriber<Any>() {

        /**
         * The parsed map is kept so the tab click listeners can switch text without parsing again.
         */
        private var specMap: Map<String, String>? = null

        override fun onNext(o: Any?) {
            // The emitted value must be a String or null, because any other type makes this cast
            // throw.
            updateViews(o as String?)
        }

        fun updateViews(s: String?) {
            specMap = parseSpecification(s)
            if (specMap != null) {
                // A tab is hidden when its summary is missing or empty, so only the versions that
                // exist can be selected.
                oriTab!!.visibility = if (TextUtils.isEmpty(specMap!!["summaryOri"])) View.GONE else View.VISIBLE
                enTab!!.visibility = if (TextUtils.isEmpty(specMap!!["summaryEn"])) View.GONE else View.VISIBLE
                cnTab!!.visibility = if (TextUtils.isEmpty(specMap!!["summaryCn"])) View.GONE else View.VISIBLE
            }

            // The versions are tried in priority order: original, then English, then Chinese. Only
            // the original text gets figure links.
            if (oriTab!!.visibility == View.VISIBLE) {
                // LinkMovementMethod is what lets the ClickableSpan receive taps. It stays set
                // after switching to another tab.
                desView!!.movementMethod = LinkMovementMethod.getInstance()
                desView!!.text = linkifyFigures(specMap!!["summaryOri"]!!)
                highlightOri()
            } else if (enTab!!.visibility == View.VISIBLE) {
                desView!!.text = specMap!!["summaryEn"]
                highlightEn()
            } else if (cnTab!!.visibility == View.VISIBLE) {
                desView!!.text = specMap!!["summaryCn"]
                highlightCn()
            }
            // Listeners are attached only after a response arrives, so tapping a tab before then
            // does nothing.
            val oriClickListener = OriClickListener()
            oriTab!!.setOnClickListener(oriClickListener)
            val enClickListener = EnClickListener()
            enTab!!.setOnClickListener(enClickListener)
            val cnClickListener = CnClickListener()
            cnTab!!.setOnClickListener(cnClickListener)
        }

        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {

        }

        inner class OriClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds a new linked SpannableString on every tap, using imgNames as it is at
                // that moment.
                desView!!.text = linkifyFigures(specMap!!["summaryOri"]!!)
                highlightOri()
            }
        }

        inner class EnClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // The English and Chinese versions are shown as plain text, without figure links.
                desView!!.text = specMap!!["summaryEn"]
                highlightEn()
            }
        }

        inner class CnClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                desView!!.text = specMap!!["summaryCn"]
                highlightCn()
            }
        }
    }

}
