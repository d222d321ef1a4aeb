// Stand-in for the navigation-drawer library's HelpLiveo model, which no registry serves: only its type is used.
package br.liveo.model;

public class HelpLiveo {
}
