package cn.eltevel.lianpin.data.vo

// 修改机构
data class OrganizeAccountModifyDTO(
    val category: String?,
    val englishname: String?,
    val establishdate: String?,
    val legalperson: String?,
    val logo: String?,
    val name: String,
    val orgaddress: String?,
    val phone: String?,
    val registration: String?
)
