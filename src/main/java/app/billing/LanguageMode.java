/*
 * Lists the language modes the app can run in, including Universal.
 */
package app.billing;

public enum LanguageMode {
    None, Universal, _1C, Java, CSharp, CPlus, Swift, Python, PHP, JavaScript, TypeScript, Golang, Kotlin, Ruby, Rust, SQL, SqlEN;
}
