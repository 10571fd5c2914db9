package daldatix.collector.commands.dsl.parsing.datatree

import daldatix.collector.commands.parsing.datatree.RowKey
import daldatix.collector.utils.CollectorFailure

import scala.util.matching.Regex

object DataTreeDslHelper {

  /** Replaces each `${name}` by `vars(name)` */
  def substituteVars(text: String, vars: Map[String, String]): String =
    "\\$\\{([^}]*)}".r.replaceAllIn(text, found => Regex.quoteReplacement(vars(found.group(1))))

  /** The first failure, else the entries as a map */
  def toRowKeyMap[V](entries: List[Either[CollectorFailure, (RowKey, V)]]): Either[CollectorFailure, Map[RowKey, V]] =
    entries.collectFirst { case Left(failure) => failure }.toLeft(entries.collect { case Right(entry) => entry }.toMap)
}
