/*
 * Failures the compilers return in Left; GenericFailure carries only a message.
 */
package daldatix.collector.utils

trait CollectorFailure

case class GenericFailure(message: String) extends CollectorFailure
