/*
 * Room access to CertificationAsset rows for paged lists, single lookups and cleanup. The listing
 * queries return a DataSource.Factory for the paging library and skip rows flagged isDeleted=1.
 * getDeletedCertifications returns exactly those flagged rows synchronously, so it must run off
 * the main thread. Deletion works by entity, by assetId or on the whole table.
 */
package cn.eltevel.lianpin.data.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import cn.eltevel.lianpin.data.model.CertificationAsset

@Dao
interface CertificationAssetDao {

    /**
     * One pattern is matched against five columns, and callers add the wildcards themselves, as in
     * "%abc%"; results come newest first by createdDate.
     */
    @Transaction
    @Query("SELECT * FROM CertificationAsset where (subject like:query or templateName like:query or content like:query or _from like:query or _to like:query) and isDeleted=0 order by createdDate desc")
    fun getCertifications(query: String): DataSource.Factory<Int, CertificationAsset>

    /**
     * observedEntities tells Room to refresh the paged data when CertificationAsset changes, since
     * it cannot read the table names from a raw query.
     */
    @Transaction
    @RawQuery(
        observedEntities = [CertificationAsset::class]
    )
    fun getCertifications(query: SupportSQLiteQuery): DataSource.Factory<Int, CertificationAsset>

    /**
     * With a null templateName, templateName = NULL is never true in SQL, so no rows match.
     */
    @Transaction
    @Query("SELECT * FROM CertificationAsset where templateName=:templateName and isDeleted=0 order by createdDate desc")
    fun getCertificationsByTemplate(templateName: String?): DataSource.Factory<Int, CertificationAsset>


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(certification: CertificationAsset)

    @Delete
    fun delete(certification: CertificationAsset)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(certifications: List<CertificationAsset>)

    @Transaction
    @Query("SELECT * FROM CertificationAsset where isDeleted=1")
    fun getDeletedCertifications(): List<CertificationAsset>

    @Query("SELECT * FROM CertificationAsset where assetId=:assetId")
    fun getCertification(assetId: String): LiveData<CertificationAsset>

    @Query("SELECT count(*) FROM CertificationAsset where assetId=:assetId")
    fun getCertificationCount(assetId: String): Long

    @Query("DELETE FROM CertificationAsset")
    fun deleteAll()

    @Query("DELETE FROM CertificationAsset where assetId= :id")
    fun delete(id: String)

    /**
     * Deleted rows count too; SQL max yields NULL when no row has a non-null _to.
     */
    @Query("SELECT max(createdDate) FROM CertificationAsset where _to is not null")
    fun getLastUpdateTime(): LiveData<Long>

}
