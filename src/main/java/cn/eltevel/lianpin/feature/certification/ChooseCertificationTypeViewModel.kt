/*
 * Lets a screen list certification template types and store a chosen template. Both go through the
 * template repository, which init injects when the ViewModel is built.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.TemplateType
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

class ChooseCertificationTypeViewModel() : ViewModel() {

    @Inject
    lateinit var templateRepository: TemplateRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }

    /**
     * Nothing is cached in this ViewModel, so each call asks the repository again.
     */
    fun getCertificationTemplateList(): LiveData<Resource<List<TemplateType>>> =
            templateRepository.getCertificationTemplateList()

    fun updateTemplate(template: Template) = templateRepository.insert(template)

}
