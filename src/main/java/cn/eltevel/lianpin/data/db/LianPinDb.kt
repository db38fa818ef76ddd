/*
 * Room database over four entity tables, with each DAO obtained from the generated implementation
 * of this class. The listed converters apply to every entity and DAO here. Any change to an
 * entity's columns requires raising version, since Room checks the stored schema against it.
 */
package cn.eltevel.lianpin.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.AccountExt
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.Template

@Database(
    entities = [Account::class, AccountExt::class,  Template::class, CertificationAsset::class],
    version = 2
)
@TypeConverters(
    CertificationContentListValueConverter::class,
    SignatureListValueConverter::class,
    HistoryListValueConverter::class
)
abstract class LianPinDb : RoomDatabase() {
    abstract fun accountDao(): AccountDao
    abstract fun accountExtDao(): AccountExtDao
    abstract fun templateDao(): TemplateDao
    abstract fun certificationAssetDao(): CertificationAssetDao
}
