package daldatix.collector.commands.parsing.datatree

sealed trait RowKey

case class TemporaryVariableKey(name: String) extends RowKey

case class DynamicVariableKey(name: String) extends RowKey

case class ColumnKey(name: String) extends RowKey

object RowKey {

  /** `~name` is a temporary variable, `$name` a dynamic variable, anything else a column */
  def parse(key: String): RowKey = key.headOption match {
    case Some('~') => TemporaryVariableKey(key.tail)
    case Some('$') => DynamicVariableKey(key.tail)
    case _ => ColumnKey(key)
  }
}
