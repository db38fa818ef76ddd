package cn.eltevel.lianpin.feature.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.CertificationFilterParams
import cn.eltevel.lianpin.data.vo.EncryptedAssetResult
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/**
 * One list page (inbox, drafts, sent or the publicity wall): its local list under the filters, the
 * last update time, the template of the tapped card, receiving and deleting.
 */
class CertificationListViewModel() : ViewModel() {

    @Inject
    lateinit var templateRepository: TemplateRepository

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    private val mFilterParams: MutableLiveData<CertificationFilterParams> = MutableLiveData()
    private val mSelectedTemplateId: MutableLiveData<String> = MutableLiveData()

    val mLocalCertificationAssets: LiveData<PagedList<CertificationAsset>>
    val mLastUpdateTime: LiveData<Resource<Long>>
    val mSelectedTemplate: LiveData<Resource<Template>>

    init {
        // Injection comes first: the initialisers below read the lateinit repositories, which
        // throw until injected.
        DaggerAppComponent.builder().build().inject(this)

        // Each filter value replaces the query, and the cutoff time is taken when the filter is
        // set, so a time filter only moves when the filter is set again.
        mLocalCertificationAssets = Transformations.switchMap(mFilterParams) { params ->
            val query = listQuery(params, System.currentTimeMillis())
            certificationAssetRepository.getLocalCertificationAssets(query.first, *query.second)
        }
        mLastUpdateTime = certificationAssetRepository.getLastUpdateTime()
        mSelectedTemplate = Transformations.switchMap(mSelectedTemplateId) { id ->
            firstAnswer(templateRepository.getTemplate(id))
        }
    }

    fun setCertificationFilterParams(params: CertificationFilterParams) {
        mFilterParams.value = params
    }

    fun setSelectedTemplateId(templateId: String) {
        mSelectedTemplateId.value = templateId
    }

    fun receiveCertificationAsset(code: String): LiveData<Resource<EncryptedAssetResult>> =
        certificationAssetRepository.receiveCertificationAsset(code)

    fun deleteCertificationAsset(asset: CertificationAsset) = certificationAssetRepository.delete(asset)

    fun deleteRemoteCertificationAsset(assetId: String): LiveData<Resource<String>> =
        certificationAssetRepository.deleteRemoteCertificationAsset(assetId)

    companion object {
        /** The tag of the "all types" entry of the template filter; like "", it filters nothing. */
        const val ALL_TEMPLATES = "全部类型"

        /** How History entries of a publish and of a revoke begin in the stored history JSON. */
        private const val WINDING = "{\"type\":\"winding\""
        private const val CANCEL = "{\"type\":\"cancel\""

        /** Days back of each time filter (the android:tag of the filter's radio buttons); 0: all. */
        private val TIME_RANGE_DAYS = intArrayOf(0, 7, 30, 90)

        /**
         * The list query of a page, with its values as parameters. A row belongs to the owner of
         * the public key after the '@' of its _from ("name@publickey"): inbox (0) holds the rows
         * of others, drafts (1) the own rows never sent (_to null), sent (2) the own rows sent. The
         * publicity wall (3) holds the rows sent by or to the key whose history (JSON, each entry
         * once) has a "winding" entry and no "cancel" entry after it.
         */
        fun listQuery(params: CertificationFilterParams, now: Long): Pair<String, Array<Any>> {
            // The first placeholder of every page type is the account's public key.
            val args = mutableListOf<Any>(params.publicKey)
            val sender = "substr(_from, instr(_from, '@') + 1)"
            var sql = "SELECT * FROM CertificationAsset WHERE " + when (params.type) {
                0 -> "$sender != ?"
                1 -> "_to IS NULL AND $sender = ?"
                // The tail of the history from its first "winding" entry must hold no "cancel"
                // entry.
                3 -> "($sender = ? OR substr(_to, instr(_to, '@') + 1) = ?)" +
                        " AND instr(history, ?) > 0 AND instr(substr(history, instr(history, ?)), ?) = 0"
                else -> "_to IS NOT NULL AND $sender = ?"
            }
            // The same order as the placeholders of the wall query: the key again, WINDING for the
            // entry test, WINDING for the tail start, then CANCEL searched in that tail.
            if (params.type == 3) args.addAll(listOf(params.publicKey, WINDING, WINDING, CANCEL))
            // "" and ALL_TEMPLATES both leave the list unfiltered by template.
            if (params.templatename.isNotEmpty() && params.templatename != ALL_TEMPLATES) {
                sql += " AND templateName = ?"
                args.add(params.templatename)
            }
            // An index outside the table, such as -1 or 4, falls back to 0, which means no time
            // filter.
            val days = TIME_RANGE_DAYS.getOrElse(params.timeRangType) { 0 }
            if (days > 0) {
                sql += " AND createdDate >= ?"
                // For 90 days this is now - 7,776,000,000 ms, beyond Int, hence the 24L; for 7
                // days it is now - 604,800,000.
                args.add(now - days * 24L * 3600 * 1000)
            }
            // The deleted-row test and the ordering always close the query, after any optional
            // filters.
            return Pair("$sql AND isDeleted = 0 ORDER BY createdDate DESC", args.toTypedArray())
        }

        /**
         * Ends at the first answer: the template row is read once per tap, so a later write of the
         * Template table does not open the certification again.
         */
        fun <T> firstAnswer(source: LiveData<Resource<T>>): LiveData<Resource<T>> =
            MediatorLiveData<Resource<T>>().apply {
                addSource(source) {
                    // LOADING answers pass through. The first other answer, null included, is
                    // delivered and detaches the source.
                    if (it?.status != Status.LOADING) removeSource(source)
                    value = it
                }
            }
    }
}
