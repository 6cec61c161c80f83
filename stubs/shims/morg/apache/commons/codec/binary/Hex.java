// Shim: commons-codec's Hex under the package name that the library imports; it hands on to it.
package morg.apache.commons.codec.binary;

public class Hex extends org.apache.commons.codec.binary.Hex {
}
