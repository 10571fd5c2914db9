/*
 * Looks up a string key in a YAML mapping; any non-mapping value gives None.
 */
package daldatix.collector.utils

import net.jcazevedo.moultingyaml._

object YamlHelper {
  def getYamlValue(yaml: YamlValue, key: String): Option[YamlValue] = yaml match {
    case YamlObject(fields) => fields.get(YamlString(key))
    case _ => None
  }
}
