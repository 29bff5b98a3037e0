package `in`.zaldelor.pojo

/**
 * records is absent when the operator has no offers.
 */
data class OffersData(val records: List<OffersRecordList>?)
