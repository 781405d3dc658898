// Stand-in for XBanner's page-transformer enum, kept under the obfuscated name the app uses
// (g.l.a.a.f.l_2). Not the vendor's code. Default = plain page change without animation.
package g.l.a.a.f;

public enum l_2 {
    Default
}
