/*
 * Shows the user's profile screen and lets them change the avatar. On each resume, a stored token
 * decides between showing the saved nickname (or a masked username) with an avatar fetched from
 * the server, and resetting to default text and image. Tapping the avatar opens TakePhotoPopup,
 * whose buttons start ImagePicker's ImageGridActivity for the album or camera. The picked file
 * comes back through onActivityResult and is sent by upLoad as a multipart form.
 * parseUploadResponse then pulls headUri from the reply, which is both loaded into the avatar view
 * and written to the shared preferences editor created in onCreateView.
 */
package com.telmelor.aosm.app.mine

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmelor.aosm.R
import com.telmelor.aosm.app.index.ApiClient
import com.telmelor.aosm.app.index.folder.FolderExtra
import com.telmelor.aosm.app.qa.MyQuestionActivity
import com.telmelor.aosm.lib.base.mvpbase.BaseFragment
import com.telmelor.aosm.lib.base.util.DeviceUtils
import com.telmelor.aosm.lib.base.util.ImageLoader
import com.telmelor.aosm.lib.base.util.LogUtils
import com.telmelor.aosm.lib.base.widget.NumberProgressBar
import com.telmelor.aosm.lib.base.widget.PickerImageLoader
import com.telmelor.aosm.lib.base.widget.TakePhotoPopup
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView

import kotlinx.android.synthetic.main.fragment_mine.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.Subscriber

/**
 * Implements View.OnClickListener so the menu rows wired in initView share one onClick dispatch,
 * while the popup buttons use the separate onClickListener field.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    private var progressBar: NumberProgressBar? = null
    private var bean: FolderExtra? = null


    //拍照的popWindow
    private var takePhotoPopWin: TakePhotoPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Both are filled in onCreateView; editor is what upLoad's response handler writes headUri to,
     * so it stays null until the view has been created.
     */
    var shared: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_mine, container, false)
        shared = DeviceUtils.getSharedPreferences(activity)
        editor = shared?.edit()
        // ImagePicker is a shared instance, so configuring it here, before either popup button can
        // start ImageGridActivity, sets the crop and output options that picking then uses.
        initImagePicker()
        takePhotoPopWin = TakePhotoPopup(activity, onClickListener)
        // The name comes from getPhotoFileName, so at 14:05:09 it is 140509.png, placed on
        // external storage when mounted and in the app cache directory otherwise.
        if (isSdcardMounted()) {
            tempFile = File(Environment.getExternalStorageDirectory(), getPhotoFileName())
        } else {
            tempFile = File(activity.cacheDir, getPhotoFileName())
        }
        return view
    }

    // Configures the shared image picker instance
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(PickerImageLoader())
        imagePicker.setShowCamera(true)
        imagePicker.setCrop(true)
        imagePicker.setMultiMode(false)
        imagePicker.setSaveRectangle(true)
        imagePicker.setStyle(CropImageView.Style.RECTANGLE)
        // The crop frame is 800 by 800 and the saved output 1000 by 1000 pixels.
        imagePicker.setFocusWidth(800)
        imagePicker.setFocusHeight(800)
        imagePicker.setOutPutX(1000)
        imagePicker.setOutPutY(1000)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Menu rows route to onClick below, while the avatar opens the photo popup instead.
        my_question.setOnClickListener(this)
        user_avatar.setOnClickListener { showPopFromBottom() }
        personal_aboutus.setOnClickListener(this)
        personal_collection.setOnClickListener(this)
        personal_setting.setOnClickListener(this)
        personal_feedback.setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()
        // A non-empty token counts as logged in; otherwise name and avatar fall back to defaults,
        // so a logout shows the next time the fragment resumes.
        if (!TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            if (TextUtils.isEmpty(DeviceUtils.getPref(activity, "nickname"))) {
                // For a username of "13812345678", the four characters from index 3 become "****",
                // so the name shown is "138****5678". A username shorter than 7 is shown as it is.
                val str = DeviceUtils.getPref(activity, "username")?.takeIf { it.length >= 7 }?.substring(3, 7)
                var nickname: String? = DeviceUtils.getPref(activity, "username")
                if (str != null) {
                    nickname = nickname?.replaceRange(3, 7, "****")
                }
                user_nickname?.text = nickname
            } else {
                user_nickname?.text = DeviceUtils.getPref(activity, "nickname")
            }
            // While logged in, the avatar is fetched from the server on every resume rather than
            // read from the stored headUri preference.
            getAvatar()
        } else {
            user_nickname.text = "用户名"
            user_avatar.setImageResource(R.drawable.avatar_default)
        }

    }

    /**
     * Each listed row id opens its own screen; any other id is ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.my_question -> startActivity(Intent(activity, MyQuestionActivity::class.java))
            R.id.personal_aboutus -> startActivity(Intent(activity, AboutusActivity::class.java))
            R.id.personal_collection -> startActivity(Intent(activity, CollectionActivity::class.java))
            R.id.personal_setting -> startActivity(Intent(activity, SettingActivity::class.java))
            R.id.personal_feedback -> startActivity(Intent(activity, FeedBackActivity::class.java))
        }
    }


    private fun getAvatar() {

        // Token and secret key go with the request; the Subscriber receives the raw JSON string,
        // and errors leave the current image untouched.
        ApiClient.getInstance().getUserImage(DeviceUtils.getToken(activity), DeviceUtils.getSecretKey(activity),
                object : Subscriber<String>() {
                    override fun onNext(s: String) {
                        val imgUrl = parseAvatar(s)
                        LogUtils.log("头像地址$imgUrl")
                        ImageLoader.loadImage(activity, user_avatar, "http://$imgUrl")
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Returns data as a string only when success is true; null input, bad JSON or success false
     * all give an empty string, so {"success":true,"data":"a/b.png"} gives a/b.png.
     */
    private fun parseAvatar(json: String?): String {
        if (json != null) {
            try {
                val jsonObject = JSONObject(json)
                val success = jsonObject.optBoolean("success")
                if (success) {
                    val data = jsonObject.optString("data")
                    return data
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    //显示利用系统相机或者文件管理器获取图片的popWindow
    private fun showPopFromBottom() {
        // Making it focusable lets the popup take focus; it is shown centred over the fragment's
        // root view.
        takePhotoPopWin?.isFocusable = true
        takePhotoPopWin?.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    //pop各个点击事件的监听
    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {

                R.id.headimg_select_album -> {
                    val intent = Intent(activity, ImageGridActivity::class.java)

                    startActivityForResult(intent, pickPhotoCode)
                    takePhotoPopWin!!.dismiss()
                }
                R.id.headimg_take_photo -> {
                    val intent = Intent(activity, ImageGridActivity::class.java)
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true)
                    startActivityForResult(intent, takePhotoCode)
                    takePhotoPopWin!!.dismiss()
                }
            }
        }
    }

    private var tempFile: File? = null
    /**
     * Both request codes are handled alike: whenever data is present, the first ImageItem of the
     * picker result is uploaded, and with multi mode off one item is expected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            val imageItem = images[0]

            // Logs the picked file's size in bytes.
            LogUtils.log(File(imageItem.path).length())
            val path  = imageItem.path
            upLoad(path)

        }

    }

    /**
     * 上传头像
     */
    private fun upLoad(path: String) {
        val file = File(path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", DeviceUtils.getToken(activity))
                .addFormDataPart("secretKey", DeviceUtils.getSecretKey(activity))
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"),
                        file))
                .build()
        ApiClient.getInstance().upload(ApiClient.uploadHeadImgUrl, body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // Only an IOException from reading the body is caught here; a reply without a
                    // headUri changes nothing.
                    val map: Map<String, String> = parseUploadResponse(response.body()?.string())
                    if (map["headUri"] == null) return
                    ImageLoader.loadImage(activity, user_avatar, "http://${map["headUri"]}")
                    editor?.putString("headUri", "http://${map["headUri"]}")
                    editor?.commit()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Network failures are only logged and leave the avatar as it was.
                Log.e("Upload error:", t.message)
            }
        })
    }

    /**
     * 解析有上传头像返回的json
     */
    fun parseUploadResponse(json: String?): Map<String, String> {
        // success is stored as the string form of that field, empty if absent; headUri is added
        // only when success is true. For {"success":true,"data":{"headUri":"x"}} the map holds
        // success=true and headUri=x, and bad JSON keeps whatever was added before the error.
        val map = HashMap<String, String>()
        if (json != null) {
            try {
                val jsonObject = JSONObject(json)
                map["success"] = jsonObject.optString("success")
                val success = jsonObject.optBoolean("success")
                if (success) {
                    val data = jsonObject.optJSONObject("data")
                    map["headUri"] = data.optString("headUri")

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * The name is the current 24-hour time as hours, minutes and seconds plus .png, so calls
     * within the same second give the same name.
     */
    private fun getPhotoFileName(): String {
        val date = Date(System.currentTimeMillis())
        val dateFormat: SimpleDateFormat = SimpleDateFormat("HHmmss")
        return dateFormat.format(date) + ".png"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        //相机，文件管理器回传的码
        private var takePhotoCode = 1
        private var pickPhotoCode = 2
        private val cutPhotoCode = 3

        /**
         * True only when the state is MEDIA_MOUNTED, so a read-only mount counts as not mounted.
         */
        fun isSdcardMounted(): Boolean {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

    }
}
