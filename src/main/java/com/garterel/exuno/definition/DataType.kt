package com.garterel.exuno.definition

import com.garterel.exuno.common.ExUnoDataType

/**
 * The type of a piece of data, used during data configuration to specify what kind of values it holds.
 */
sealed class DataType {
    object String : DataType()
    object Integer : DataType()
    object Float : DataType()
    object Boolean : DataType()
    object Counter : DataType()
    class Enum(val definition: ExUnoEnumDefinition) : DataType()
    class DelimitedString(val delimiter: kotlin.String) : DataType()

    /**
     * The when covers every sealed subclass, so a new subclass without a branch here fails to
     * compile. Enum and DelimitedString drop their definition and delimiter.
     */
    fun toExUnoDataType() = when (this) {
        is String -> ExUnoDataType.STRING
        is Integer -> ExUnoDataType.INTEGER
        is Float -> ExUnoDataType.FLOAT
        is Boolean -> ExUnoDataType.BOOLEAN
        is Counter -> ExUnoDataType.COUNTER
        is Enum -> ExUnoDataType.ENUM
        is DelimitedString -> ExUnoDataType.DELIMITED_STRING
    }
}
