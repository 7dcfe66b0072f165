#!/usr/bin/perl
# Usage: rtxt2java.pl FINAL_R.txt OUTDIR pkg=lib/R.txt... ; writes OUTDIR/<pkg>/R.java for each
# library with only the symbols of its own R.txt, valued from the final linked table.
use strict; use warnings;
my ($final, $out, @libs) = @ARGV;
my %value;
open my $in, '<', $final or die "$final: $!";
while (<$in>) {
  chomp;
  my ($kind, $type, $name, $v) = split / /, $_, 4;
  $value{"$type/$name"} = [$kind, $v];
}
for my $lib (@libs) {
  my ($pkg, $rtxt) = split /=/, $lib, 2;
  my %types;
  open my $r, '<', $rtxt or die "$rtxt: $!";
  while (<$r>) {
    my (undef, $type, $name) = split / /;
    my $entry = $value{"$type/$name"} or next;
    $types{$type}{$name} = $entry;
  }
  my $dir = "$out/" . ($pkg =~ tr{.}{/}r);
  system('mkdir', '-p', $dir) == 0 or die;
  open my $j, '>', "$dir/R.java" or die "$dir/R.java: $!";
  print $j "package $pkg;\n\npublic final class R {\n";
  for my $type (sort keys %types) {
    print $j "  public static final class $type {\n";
    for my $name (sort keys %{$types{$type}}) {
      my ($kind, $v) = @{$types{$type}{$name}};
      print $j "    public static final $kind $name = $v;\n";
    }
    print $j "  }\n";
  }
  print $j "}\n";
}
