// Shim: commons-codec's Base64 under the package name that the library imports; it hands on to it.
package morg.apache.commons.codec.binary;

public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
