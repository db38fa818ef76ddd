/*
 * Once the template lookup succeeds, opens the edit page directly when a matching local template
 * exists, otherwise downloads the template and then opens it.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.Template

class OpenCertificationEditPageObserver(private val templateId: String, private val activity: CertificationDetailActivity, private val certification: CertificationAsset) : Observer<Resource<Template>?> {

    override fun onChanged(templateResource: Resource<Template>?) {
        // Loading and error results are ignored.
        when (templateResource?.status) {
            Status.SUCCESS -> {
                // checkTemplate gets the template id and the fetched createMD5; a null data also
                // takes the download path.
                if (templateResource.data != null && activity.checkTemplate(templateId, templateResource.data.createMD5)) { //  本地目录存在模板，直接打开
                    activity.goToCertificationEditActivity(certification, templateId)
                } else { //  下载并打开模板
                    activity.downloadAndOpenTemplate(certification, templateId)
                }
            }
            else -> {}
        }
    }

}
